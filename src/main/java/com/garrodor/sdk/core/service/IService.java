/*
 * Public contract of the customer service module: store user info, then open the service UI.
 */
package com.garrodor.sdk.core.service;

import com.garrodor.sdk.core.entity.ServiceUserInfo;

/**
 * Customer service module (id 3).
 */
public interface IService {
    void setUserInfo(ServiceUserInfo userInfo);

    void show();
}
