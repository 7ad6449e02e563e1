/*
 * Parses reward honor JSON on a separate thread. HonorParser is an inner class of RewardHonorView,
 * hence view.new. The parsed total and items are pushed into the view and its adapter. A
 * JSONException prints its trace and leaves the view unchanged.
 */
package com.norrobex.introduction;

import com.norrobex.protocol.response.JsonResponse;

import org.json.JSONException;

class DataParseThread extends Thread {

    final RewardHonorView view;

    final JsonResponse response;

    DataParseThread(RewardHonorView argView, JsonResponse paramRespons) {
        super();
        view = argView;
        response = paramRespons;
    }

    @Override
    public void run() {
        super.run();
        try {
            RewardHonorView.HonorParser parser = view.new HonorParser(response
                    .getJson());
            // The total is updated before the items, and neither runs if the parser constructor
            // throws.
            view.updateTotal(parser.total);
            view.honorAdapter.setItems(parser.getItems(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
