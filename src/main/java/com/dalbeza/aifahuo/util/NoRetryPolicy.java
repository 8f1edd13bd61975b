package com.dalbeza.aifahuo.util;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * One 40-second attempt and no retries. Because retry throws, Volley fails the request with
 * NoRetryException instead of the original error.
 */
public class NoRetryPolicy implements RetryPolicy {
    @Override
    public int getCurrentTimeout() {
        return 40000;
    }

    @Override
    public int getCurrentRetryCount() {
        return 0;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        throw new NoRetryException();
    }
}
