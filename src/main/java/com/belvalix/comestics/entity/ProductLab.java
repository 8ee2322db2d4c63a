/*
 * Keeps one process-wide list of Products, created on the first get call with ten default entries.
 * addProduct appends only ids not yet present, getProduct finds by id, and getProducts returns the
 * live list.
 */
package com.belvalix.comestics.entity;

import android.content.Context;

import java.util.ArrayList;

public class ProductLab {
    private static ProductLab sProductLab;
    private Context mAppContext;
    private ArrayList<Product> mProducts;

    private ProductLab(Context appContext) {
        mAppContext = appContext;
        mProducts = new ArrayList<Product>();

        for (int i = 0; i < 10; i++) {
            // These placeholders keep id 0, so addProduct rejects any product with id 0 and
            // getProduct(0) returns the first placeholder.
            Product c = new Product();
            mProducts.add(c);
        }

    }

    public static ProductLab get(Context c) {
        if (sProductLab == null) {
            sProductLab = new ProductLab(c.getApplicationContext());
        }
        return sProductLab;
    }

    public void addProduct(Product product) {
        for (Product c : mProducts) {
            if (c.getId() == product.getId())
                return;
        }
        mProducts.add(product);
    }

    public Product getProduct(int id) {
        for (Product c : mProducts) {
            if (c.getId() == id)
                return c;
        }
        return null;
    }

    public ArrayList<Product> getProducts() {
        return mProducts;
    }

}
