/*
 * Push module contract: adding and removing tags, and fetching a token asynchronously through a
 * callback.
 */
package com.garrodor.sdk.core.push;

import com.garrodor.sdk.component.callback.IResult;

public interface IPush {
    void addTag(String tag);

    void getToken(IResult<String> callback);

    void removeTag(String tag);
}
