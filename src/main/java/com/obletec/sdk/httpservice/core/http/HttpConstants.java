/*
 * The two verbs BaseHandler tells apart; anything other than HTTP_POST goes out as a plain GET.
 */
package com.obletec.sdk.httpservice.core.http;

public class HttpConstants
{
    public enum Method
    {
        HTTP_GET, HTTP_POST
    }
}
