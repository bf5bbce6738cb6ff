/*
 * Builds each category row from scratch: it inflates required_mat_item, then inflates one product
 * view per ProductItemsData and appends it to that row's products_ll. Selection is stored on the
 * product objects, so checkbox changes survive the rows being discarded and rebuilt on the next
 * getView. The caller can read the chosen products from the same list it passed in.
 */
package com.sellanex.vtsmumbai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.ProductCategoriesData;
import com.sellanex.vtsmumbai.dlogic.ProductItemsData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Product catalogue for homework material: one row per category holding its products (image,
 * name, brand, price) with a check box bound to the product's selected flag. The caller passes
 * the application context, so no Activity is needed here.
 */
public class RequiredMatAdapter extends ArrayAdapter<ProductCategoriesData> {
    private Context context;
    private ArrayList<ProductCategoriesData> productCategoriesDatas;

    public RequiredMatAdapter(Context context, int resource, ArrayList<ProductCategoriesData> productCategoriesDatas) {
        // The resource argument is not passed on; the superclass never inflates anything here,
        // because getView is overridden and builds every row itself.
        super(context, 0, productCategoriesDatas);
        this.context = context;
        this.productCategoriesDatas = productCategoriesDatas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // convertView is ignored and a new row is inflated on each call, so the loop below never
        // appends products onto a recycled row that already holds some.
        View rowView = inflater.inflate(R.layout.required_mat_item, parent, false);
        ((TextView) rowView.findViewById(R.id.category_name_tv)).setText(productCategoriesDatas.get(position).getCategory_name());
        LinearLayout products_ll = (LinearLayout) rowView.findViewById(R.id.products_ll);

        for (final ProductItemsData product : productCategoriesDatas.get(position).getProductItemsDatas()) {
            View productView = inflater.inflate(R.layout.required_mat_product_item, products_ll, false);
            ((TextView) productView.findViewById(R.id.product_name_tv)).setText(product.getProduct_name());
            ((TextView) productView.findViewById(R.id.brand_tv)).setText(product.getBrand_name());
            ((TextView) productView.findViewById(R.id.price_tv)).setText(product.getAmount());
            // Path and file name are joined, and Picasso is only called when the joined text is
            // not equal to ""; otherwise the image view keeps its layout default.
            String image_url = product.getImage_path() + product.getImage_url();
            // Spaces become %20 so that file names with spaces form a loadable URL; other
            // characters pass unchanged.
            if (!image_url.equals(""))
                Picasso.with(context)
                        .load(image_url.replace(" ", "%20"))
                        .placeholder(R.drawable.loading_image)
                        .into((ImageView) productView.findViewById(R.id.product_img));
            CheckBox product_cb = (CheckBox) productView.findViewById(R.id.product_cb);
            // The saved state is set before the listener is attached, so restoring it does not
            // fire onCheckedChanged.
            product_cb.setChecked(product.isSelected());
            product_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    product.setSelected(isChecked);
                }
            });
            products_ll.addView(productView);
        }
        return rowView;
    }
}
