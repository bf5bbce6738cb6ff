/*
 * Lets the user pick required materials for a homework from a product catalogue fetched from the
 * server. onCreate wires the views, then starts ProductLoader. ProductLoader downloads the
 * catalogue JSON and passes it to displayData, which builds the category list and puts any earlier
 * selection first. Search rebuilds a filtered copy of that list on every keystroke. The done
 * button collects every item marked selected into the static ProductSelector state and closes the
 * screen. Search and done stay disabled until a non-empty catalogue has loaded, so neither works
 * on an empty list.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.RequiredMatAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.ProductCategoriesData;
import com.sellanex.vtsmumbai.dlogic.ProductItemsData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.ProductSelector;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Homework_ReqMat extends Activity {

    private ListView list_view_products;
    private SearchView search_view;
    private Button back_btn, done_btn;

    /**
     * productCategoriesDatas is the full list shown before any search; displayData replaces it on
     * each load. The filtered lists built by search hold the same item objects, so a selection
     * made while filtering is still seen by the done button.
     */
    public ArrayList<ProductCategoriesData> productCategoriesDatas;
    public ArrayAdapter requiredMatAdapter;
    public ArrayList<ProductItemsData> productItemsDatas;

    ProductCategoriesData selectedProductCategory;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homework_req_mat);

        // sending event for Google Analytics
        GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_assign_required_mat));

        selectedProductCategory = new ProductCategoriesData();

        // getting reference for toolbar TextView
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.toolbar_title_hw_assign_req_mat));

        // getting all the views
        list_view_products = (ListView) findViewById(R.id.list_view_products);
        back_btn = (Button) findViewById(R.id.back_btn);
        done_btn = (Button) findViewById(R.id.done_btn);
        search_view = (SearchView) findViewById(R.id.search_view);

        // disable search view when materials aren't loaded
        search_view.setEnabled(false);

        productCategoriesDatas = new ArrayList<>();

        // Done starts disabled and greyed out so that nothing can be stored in ProductSelector
        // before the catalogue arrives.
        done_btn.setEnabled(false);
        done_btn.setBackgroundColor(getResources().getColor(R.color.colorLine));

        // stores the selected materials in ProductSelector and closes the screen
        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The scan covers every category, including the earlier "Selected Material"
                // category that displayData places at index 0, and keeps only items whose
                // isSelected is true.
                ArrayList<ProductItemsData> selectedProductItems;
                selectedProductItems = new ArrayList<>();
                int count = 0;
                for (int i = 0; i < productCategoriesDatas.size(); i++) {

                    for (int j = 0; j < productCategoriesDatas.get(i).getProductItemsDatas().size(); j++) {
                        if (productCategoriesDatas.get(i).getProductItemsDatas().get(j).isSelected()) {
                            count++;
                            selectedProductItems.add(productCategoriesDatas.get(i).getProductItemsDatas().get(j));
                        }
                    }
                }

                // If nothing is selected, the shared selection is cleared, so the next homework
                // screen sees no attached material.
                if (count == 0) {
                    ProductSelector.setIsProductSelected(false);
                    ProductSelector.setSelectedProductCategories(null);
                } else {

                    // When a selection already exists, its item list is replaced in place; that
                    // object is the one displayData put at index 0, so the next load shows the new
                    // choices.
                    if (ProductSelector.isProductSelected())
                        ProductSelector.getSelectedProductCategories().setProductItemsDatas(selectedProductItems);
                    else {
                        // A first selection is wrapped in a synthetic category with id "0" and
                        // name "Selected Material", which displayData later shows first.
                        selectedProductCategory = new ProductCategoriesData();
                        selectedProductCategory.setCategory_id("0");
                        selectedProductCategory.setCategory_name("Selected Material");
                        selectedProductCategory.setProductItemsDatas(selectedProductItems);

                        ProductSelector.setIsProductSelected(true);
                        ProductSelector.setSelectedProductCategories(selectedProductCategory);

                    }

                    GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_homework), getResources().getString(R.string.eve_homework_mat_attached));
                }

                finish();
            }
        });

        // search functionality
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // filtered_product_data is rebuilt from scratch on every text change, so results never
            // pile up across queries.
            ArrayList<ProductCategoriesData> filtered_product_data;

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {

                // Before the catalogue loads the list is empty and typing does nothing.
                if (productCategoriesDatas.size() > 0) {
                    // Matching is a case-insensitive substring test: "pen" matches "Pencil" and
                    // "Ball Pen". Categories with no matching item are dropped, and an empty query
                    // matches every item, which brings back the full list.
                    query = query.toLowerCase();
                    filtered_product_data = new ArrayList<>();

                    ProductCategoriesData productCategoriesData;
                    ArrayList<ProductItemsData> productItemsDatas;
                    String product_name;
                    boolean is_found;

                    for (int i = 0; i < productCategoriesDatas.size(); i++) {
                        is_found = false;

                        productCategoriesData = new ProductCategoriesData();
                        productItemsDatas = new ArrayList<>();

                        for (int j = 0; j < productCategoriesDatas.get(i).getProductItemsDatas().size(); j++) {
                            product_name = productCategoriesDatas.get(i).getProductItemsDatas().get(j).getProduct_name();
                            product_name = product_name.toLowerCase();

                            if (product_name.contains(query)) {
                                is_found = true;
                                productItemsDatas.add(productCategoriesDatas.get(i).getProductItemsDatas().get(j));
                            }
                        }

                        if (is_found) {
                            productCategoriesData.setCategory_id(productCategoriesDatas.get(i).getCategory_id());
                            productCategoriesData.setCategory_name(productCategoriesDatas.get(i).getCategory_name());
                            productCategoriesData.setProductItemsDatas(productItemsDatas);

                            filtered_product_data.add(productCategoriesData);
                        }
                    }

                    // A new adapter is built for each query instead of filtering the existing one.
                    requiredMatAdapter = new RequiredMatAdapter(getApplicationContext(), 0, filtered_product_data);
                    list_view_products.setAdapter(requiredMatAdapter);
                    requiredMatAdapter.notifyDataSetChanged();
                }

                // Returning true marks the text change as handled by this listener.
                return true;
            }
        });


        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        back_btn.setTypeface(font);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // If the network check throws, the loader never runs and search and done stay disabled.
        try {
            // throws exception if no working internet connection is present
            if(!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                throw  new Exception(getResources().getString(R.string.no_working_internet_msg));

            // The catalogue URL is the teacher API base followed by two string resources, joined
            // with no separator added.
            String product_url = SchoolHelper.teacher_api_path
                    + getResources().getString(R.string.api_product_url)
                    + getResources().getString(R.string.product_get_product_url);

            new ProductLoader().execute(product_url);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The dialog is shown while the catalogue downloads; dismissing it cancels the task, so
     * displayData is never called and the controls stay disabled.
     */
    private class ProductLoader extends AsyncTask<String, Void, String> {

        private Dialog dialog = new SchoolStuffDialog(Homework_ReqMat.this);

        @Override
        protected void onPreExecute() {
            // showing loading dialog
            dialog.show();

            // when loading dialog is cancelled by user, cancel asymc task
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String...urls) {

            // If the request fails, the buffer stays empty; displayData then fails to parse "" as
            // an array and shows the toast.
            StringBuffer stringBuffer = new StringBuffer("");
            BufferedReader bufferedReader = null;
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpGet httpGet = new HttpGet();
                httpGet.setURI(new URI(urls[0]));

                HttpResponse httpResponse = httpClient.execute(httpGet);

                bufferedReader = new BufferedReader(new InputStreamReader(
                        httpResponse.getEntity().getContent()));

                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }

                System.out.println(stringBuffer.toString());
                // The reader is closed here and again in finally; a second close on a
                // BufferedReader has no effect.
                bufferedReader.close();

            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception e) {
                        System.out.println(e.getCause());
                    }
                }
                // The client's connections are shut down whether the request succeeded or not.
                httpClient.getConnectionManager().shutdown();
            }
            return stringBuffer.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The dialog is dismissed before the list is built; by then the task is finished, so
            // the listener's cancel does not stop displayData.
            dialog.dismiss();
            displayData(result);
        }
    }

    // populating the ListView with the data fetched from web
    private void displayData(String result) {
        try {
            // The expected shape is an array of categories, each with CategoryId, CategoryName and
            // a GetFinalProduct array of products.
            JSONArray jsonArray = new JSONArray(result);
            ProductCategoriesData productCategoriesData;
            JSONObject jsonObject, objectProduct;

            productCategoriesDatas = new ArrayList<>();
            productItemsDatas = new ArrayList<>();


                // The earlier selection goes in at index 0, so it is listed first and is also
                // scanned by the done button.
                if (ProductSelector.isProductSelected()) {

                    productCategoriesDatas.add(ProductSelector.getSelectedProductCategories());
                }


            // For an empty array the list is cleared and search and done stay disabled, even when
            // an earlier selection was added above.
            if (jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);

                    productCategoriesData = new ProductCategoriesData();
                    productCategoriesData.setCategory_id(jsonObject.optString("CategoryId").toString());
                    productCategoriesData.setCategory_name(jsonObject.optString("CategoryName").toString());

                    ArrayList<ProductItemsData> productItemsDatas = new ArrayList<>();
                    // A category without GetFinalProduct throws JSONException and ends the whole
                    // load in the toast; missing product fields become "" through optString.
                    JSONArray jsonArrayProduct = jsonObject.getJSONArray("GetFinalProduct");

                    for (int j = 0; j < jsonArrayProduct.length(); j++) {

                        objectProduct = jsonArrayProduct.getJSONObject(j);
                        ProductItemsData productItemsData = new ProductItemsData();
                        productItemsData.setBrand_id(objectProduct.optString("BrandId").toString());
                        productItemsData.setBrand_name(objectProduct.optString("BrandName").toString());
                        // Every catalogue item starts with quantity "1" and unselected; only items
                        // from the earlier selection can already be marked.
                        productItemsData.setQuantity("1");

                        productItemsData.setProduct_id(objectProduct.optString("ProductId").toString());
                        productItemsData.setProduct_name(objectProduct.optString("ProductName").toString());
                        // The price is kept as text, taken directly from ProductBasicPrice.
                        productItemsData.setAmount("" + objectProduct.optString("ProductBasicPrice").toString());
                        productItemsData.setImage_url(objectProduct.optString("ImageName").toString());
                        productItemsData.setImage_path(objectProduct.optString("ImagePath").toString());

                        productItemsDatas.add(productItemsData);
                        productItemsData.setSelected(false);
                    }

                    productCategoriesData.setProductItemsDatas(productItemsDatas);
                    productCategoriesDatas.add(productCategoriesData);
                }

                // The adapter is built on the master list, so selections made here are on the same
                // objects the done button scans.
                requiredMatAdapter = new RequiredMatAdapter(getApplicationContext(), 0, productCategoriesDatas);
                list_view_products.setAdapter(requiredMatAdapter);

                // enabling search view when data is loaded
                search_view.setEnabled(true);
                done_btn.setEnabled(true);

                done_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

            } else {
                list_view_products.setAdapter(null);
            }

        } catch (JSONException e) {
            // Only JSON errors are caught here, and they reuse the no-internet message because a
            // failed download reaches this point as an empty body.
            Toast.makeText(this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back, like the back button, closes the screen without touching ProductSelector, so only
        // the done button saves a selection.
        super.onBackPressed();
        finish();
    }



}
