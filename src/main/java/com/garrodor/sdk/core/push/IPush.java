package com.garrodor.sdk.core.push;

import com.garrodor.sdk.component.callback.IResult;

public interface IPush {
    void addTag(String str);

    /**
     * The token comes back through the result callback, not as a return value.
     */
    void getToken(IResult<String> iResult);

    void removeTag(String str);
}
