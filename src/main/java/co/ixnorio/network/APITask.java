package co.ixnorio.network;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import co.ixnorio.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the fields (names and values in turn; a null value is left out) as JSON to a call of the server,
 * which answers {"result": ...} or {"error": message}, and reports either to the listener, if any.
 */
public class APITask<T> extends AsyncTask<Void, Void, APIData<T>> {

    private final String _url;
    private final String _serverError;
    private final NetworkOperationListener<T> _listener;
    private final String[] _fields;

    public APITask(Context context, String call, NetworkOperationListener<T> listener, String... fields) {
        _url = context.getString(R.string.server_url) + call;
        _serverError = context.getString(R.string.error_server);
        _listener = listener;
        _fields = fields;
    }

    @Override
    protected APIData<T> doInBackground(Void... params) {
        try {
            JSONObject request = new JSONObject();
            for (int i = 0; i < _fields.length; i += 2) {
                request.put(_fields[i], _fields[i + 1]);
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(_url).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toString().getBytes("UTF-8"));
            }
            JSONObject answer = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            if (answer.has("error")) {
                return new APIData<>(null, answer.getString("error"));
            }
            return new APIData<>(parse(answer.get("result")), null);
        } catch (IOException | JSONException e) {
            return new APIData<>(null, _serverError);
        }
    }

    /**
     * The result as T; by default its JSON text, for T = String.
     */
    @SuppressWarnings("unchecked")
    protected T parse(Object result) throws JSONException {
        return (T) result.toString();
    }

    @Override
    protected void onPostExecute(APIData<T> result) {
        if (_listener != null) {
            _listener.onFinished(result);
        }
    }
}
