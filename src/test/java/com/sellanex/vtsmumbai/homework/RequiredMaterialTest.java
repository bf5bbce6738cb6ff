package com.sellanex.vtsmumbai.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.Homework_ReqMat;
import com.sellanex.vtsmumbai.support.ProductSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The teacher picks the material a homework needs from the school's catalogue (Homework_ReqMat, started by Homework). */
@RunWith(RobolectricTestRunner.class)
public class RequiredMaterialTest extends HomeworkTestSupport {

    @Test
    public void tickedProductIsTheSelectedMaterial() throws Exception {
        signIn("teacher");
        Homework_ReqMat screen = open(Homework_ReqMat.class, "Homework", new Intent());
        final ListView lv = (ListView) screen.findViewById(R.id.list_view_products);
        waitFor("catalogue", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        View art = lv.getAdapter().getView(1, null, lv);
        ViewGroup products = (ViewGroup) art.findViewById(R.id.products_ll);
        ((CheckBox) products.getChildAt(0).findViewById(R.id.product_cb)).setChecked(true);
        screen.findViewById(R.id.done_btn).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(ProductSelector.isProductSelected());
        assertEquals("Water colours", ProductSelector.getSelectedProductCategories().getProductItemsDatas().get(0).getProduct_name());
    }
}
