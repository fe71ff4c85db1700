/*
 * Extends BaseResponse so that a relogin failure counts as handled before BaseResponse's own
 * failure handling runs.
 */
package com.valdania.api.response;

import android.content.Context;

public class CheckedResponse extends BaseResponse
{
    @Override
    protected boolean handleFailure(Context context)
    {
        if (isRelogin())
        {
            return true;
        }
        return super.handleFailure(context);
    }
}
