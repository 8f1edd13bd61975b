/*
 * VolleyError subclass that NoRetryPolicy throws when a request fails.
 */
package com.dalbeza.aifahuo.util;

import com.android.volley.VolleyError;

public class NoRetryException extends VolleyError {
}
