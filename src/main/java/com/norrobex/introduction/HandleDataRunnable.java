/*
 * Routes a non-null CommentPanel response on the UI thread to the handler for its request type:
 * post result, comment-list page or applaud result. Other types are ignored.
 */
package com.norrobex.introduction;

import com.norrobex.net.HttpRequest;
import com.norrobex.protocol.response.BaseResponse;
import com.norrobex.protocol.response.model.CommentListResponse;

class HandleDataRunnable implements Runnable {

    final CommentPanel panel;
    final HttpRequest request;
    final BaseResponse response;

    /**
     * Instantiates a new handle data.
     *
     * @param paramPanel    the panel
     * @param paramRequest  the request
     * @param paramResponse the base response
     */
    HandleDataRunnable(CommentPanel paramPanel, HttpRequest paramRequest, BaseResponse paramResponse) {
        panel = paramPanel;
        request = paramRequest;
        response = paramResponse;
    }

    public void run() {
        switch (request.getRequestType()) {
            case 4572: // 发表评论
                panel.handleSendResult(request, response);
                break;
            case 4573: // 获取评论列表
                // The cast expects list requests to yield a CommentListResponse; any other
                // response type would throw here.
                panel.handleCommentList(request, (CommentListResponse) response);
                break;
            case 4574: // 反/点
                panel.handleApplaudResult(request, response);
                break;
            default:
                break;
        }
    }
}
