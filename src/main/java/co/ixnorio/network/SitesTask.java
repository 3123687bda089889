/*
 * Fetches the site list from the sites call, sending no fields, and turns the result array into
 * Site objects.
 */
package co.ixnorio.network;

import android.content.Context;

import co.ixnorio.model.Site;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SitesTask extends APITask<Site[]> {

    public SitesTask(Context context, NetworkOperationListener<Site[]> listener) {
        super(context, "sites", listener);
    }

    @Override
    protected Site[] parse(Object result) throws JSONException {
        JSONArray array = (JSONArray) result;
        Site[] sites = new Site[array.length()];
        for (int i = 0; i < sites.length; i++) {
            JSONObject site = array.getJSONObject(i);
            // Each entry needs id and name; a missing key throws JSONException, which APITask
            // reports as the server error.
            sites[i] = new Site(site.getLong("id"), site.getString("name"));
        }
        return sites;
    }
}
