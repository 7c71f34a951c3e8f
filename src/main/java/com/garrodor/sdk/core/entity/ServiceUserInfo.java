package com.garrodor.sdk.core.entity;

/**
 * User data handed to the customer service module through LRService.setUserInfo. Nothing reads
 * any member of it yet.
 */
public final class ServiceUserInfo {
}
