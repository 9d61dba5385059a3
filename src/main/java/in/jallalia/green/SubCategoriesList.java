/*
 * Takes the category name passed as "cat_nm" and posts it as a form field to SUB_CAT_URL through
 * the shared Volley queue. It lists the sub_cat_nm of each object in the JSON array that comes
 * back. The list view gets its adapter only after parsing succeeds. A tap passes the category and
 * the chosen subcategory on to Product_list. A signed-out user is sent to signin before any of
 * this.
 */
package in.jallalia.green;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the subcategories of the category passed as "cat_nm". Tapping one opens Product_list.
 */
public class SubCategoriesList extends AppCompatActivity {
    ListView subCatListView;
    List<String> subCatList;
    String catName;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_categories_list);
        if (!SharedPrefManager.getInstance(this).isLogedIn()) {
            startActivity(new Intent(getApplicationContext(), signin.class));
            finish();
            return;
        }
        // Read before the request is built, because both getParams and the click handler use this
        // field.
        catName = getIntent().getStringExtra("cat_nm");
        subCatList = new ArrayList<>();
        subCatListView = findViewById(R.id.sub_cat_list);
        subCatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), Product_list.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The outgoing key is "cat_name", not the "cat_nm" this screen received; it
                // travels with "sub_cat_name".
                intent.putExtra("cat_name", catName);
                // position indexes subCatList, the same list behind the ArrayAdapter.
                intent.putExtra("sub_cat_name", subCatList.get(position));
                startActivity(intent);
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        loadSubCategories();
    }

    private void loadSubCategories() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Serversurl.SUB_CAT_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // On a JSONException the adapter is never set, so the list stays blank and only a
                // toast with the parser's message appears.
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        subCatList.add(jsonArray.getJSONObject(i).getString("sub_cat_nm"));
                    }
                    // A new ArrayAdapter over the filled list, attached once per response.
                    subCatListView.setAdapter(new ArrayAdapter<>(SubCategoriesList.this, android.R.layout.simple_list_item_1, subCatList));
                } catch (JSONException e) {
                    e.printStackTrace();
                    TastyToast.makeText(getApplicationContext(), e.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                TastyToast.makeText(getApplicationContext(), error.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        }) {
            // Volley calls this when it builds the POST body, so catName is read at that moment
            // and sent as cat_nm.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("cat_nm", catName);
                return params;
            }
        };
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }
}
