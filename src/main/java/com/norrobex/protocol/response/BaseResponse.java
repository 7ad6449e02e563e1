package com.norrobex.protocol.response;

/**
 * A decoded reply of the app server.
 */
public abstract class BaseResponse {
}
