/*
 * Turns servlet answers into entities. Each public fetch builds a servlet name plus query string;
 * fetchArray prefixes ServerEntity.IP and the servlet path, and getUrl downloads the body and
 * decodes it as UTF-8. A per-entity mapper then reads every array element with opt getters, so
 * keys the server leaves out become 0, "", false or empty lists. The picture methods instead
 * download raw bytes, decode them to a Bitmap and save it through ImageTools into a fixed folder.
 * No state is kept between calls, so a fresh instance can be made per use, as ThumbnailDownloader
 * does for each picture.
 */
package com.belvalix.comestics.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.belvalix.comestics.entity.ActivityProduct;
import com.belvalix.comestics.entity.Brand;
import com.belvalix.comestics.entity.Comment;
import com.belvalix.comestics.entity.Effect;
import com.belvalix.comestics.entity.EvaluateItem;
import com.belvalix.comestics.entity.ImageTools;
import com.belvalix.comestics.entity.Link;
import com.belvalix.comestics.entity.Procedure;
import com.belvalix.comestics.entity.Product;
import com.belvalix.comestics.entity.ProductDetailComment;
import com.belvalix.comestics.entity.Question;
import com.belvalix.comestics.entity.ServerEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the app's server: each fetch asks one servlet and maps its JSON answer to the app's
 * entities. When the server cannot be reached a list fetch returns an empty list, never null.
 */
public class FlickrFetchr {
    private static final String TAG = "FlickrFetchr";
    private static final String SERVLET = "/cosmeticsandroid/servlet/";
    private static final String FILE_DIR = "/sdcard/妆众点/";

    /**
     * Package-private so ThumbnailDownloader can fetch raw picture bytes. Any status other than
     * 200 throws, so callers never decode an error body; the finally disconnects on both the
     * success and the failure path.
     */
    byte[] getUrlBytes(String urlSpec) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(urlSpec).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("No answer from " + urlSpec + ": " + connection.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            int bytesRead;
            byte[] buffer = new byte[1024];
            // Copies the body in chunks of at most 1024 bytes until read returns -1 at the end; a
            // 2500-byte body could arrive as 1024, 1024 and 452.
            while ((bytesRead = in.read(buffer)) > 0) {
                out.write(buffer, 0, bytesRead);
            }
            out.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    public String getUrl(String urlSpec) throws IOException {
        // Decodes the bytes as UTF-8 whatever charset the response declares.
        return new String(getUrlBytes(urlSpec), "UTF-8");
    }

    /** The servlet's answer as a JSON array; empty when it cannot be read. */
    private JSONArray fetchArray(String servletAndQuery) {
        try {
            // The query is appended exactly as the caller built it, so callers join their own
            // parameters with & and =. The log names only the servlet and query, not the host.
            return new JSONArray(getUrl(ServerEntity.IP + SERVLET + servletAndQuery));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Failed to fetch " + servletAndQuery, e);
            return new JSONArray();
        }
    }

    /**
     * A null array, which optJSONArray gives for a missing key, yields an empty list; optString
     * turns non-string elements into text, so 5 becomes "5".
     */
    private static ArrayList<String> strings(JSONArray array) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    private ArrayList<Product> fetchProducts(String servletAndQuery) {
        ArrayList<Product> items = new ArrayList<Product>();
        JSONArray array = fetchArray(servletAndQuery);
        // Elements are mapped in server order, one Product per element, so the list size equals
        // the array length.
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            Product p = new Product();
            // Keys the server omits leave defaults: 0 for the ints, "" for the strings and empty
            // lists for effects and realeffects.
            p.setId(o.optInt("id"));
            p.setProductName(o.optString("name"));
            p.setBrandName(o.optString("brand"));
            p.setBrandId(o.optInt("brandId"));
            p.setProcedureName(o.optString("procedure"));
            p.setProcedureId(o.optInt("procedureId"));
            p.setPrice(o.optInt("price"));
            p.setLike(o.optInt("like"));
            p.setRgb(o.optString("rgb"));
            p.setVolume(o.optString("volume"));
            p.setMatch(o.optString("match"));
            p.setEffects(strings(o.optJSONArray("effects")));
            p.setRealeffects(strings(o.optJSONArray("realeffects")));
            p.setBodyid(o.optString("bodyid"));
            p.setUrl(o.optString("url"));
            p.setGeneralId(o.optString("generalId"));
            items.add(p);
        }
        return items;
    }

    private ArrayList<Link> fetchLinks(String servletAndQuery) {
        ArrayList<Link> items = new ArrayList<Link>();
        JSONArray array = fetchArray(servletAndQuery);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            Link link = new Link();
            link.setId(o.optInt("id"));
            link.setName(o.optString("name"));
            link.setDescription(o.optString("description"));
            link.setUrl(o.optString("url"));
            link.setImage(o.optString("image"));
            link.setShareurl(o.optString("shareurl"));
            // save falls back to "0" when absent, unlike the other strings here, which fall back
            // to "".
            link.setSave(o.optString("save", "0"));
            items.add(link);
        }
        return items;
    }

    private ArrayList<ActivityProduct> fetchActivityProducts(String servletAndQuery) {
        ArrayList<ActivityProduct> items = new ArrayList<ActivityProduct>();
        JSONArray array = fetchArray(servletAndQuery);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            ActivityProduct a = new ActivityProduct();
            a.setId(o.optInt("id"));
            a.setActivityid(o.optInt("activityid"));
            a.setProductName(o.optString("name"));
            a.setUrl(o.optString("url"));
            a.setPrice(o.optInt("price"));
            a.setPoints(o.optInt("points"));
            a.setEndtime(o.optString("endtime"));
            a.setVolume(o.optString("volume"));
            a.setLike(o.optInt("like"));
            a.setNum(o.optInt("num"));
            items.add(a);
        }
        return items;
    }

    /**
     * Takes an already fetched array so both fetchProcedure overloads share the mapping.
     */
    private ArrayList<Procedure> procedures(JSONArray array) {
        ArrayList<Procedure> items = new ArrayList<Procedure>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            Procedure p = new Procedure();
            p.setId(o.optInt("id"));
            p.setName(o.optString("name"));
            items.add(p);
        }
        return items;
    }

    /** Downloads the picture at url and saves it under name in the app's folder. */
    private void savePicture(String url, String name) {
        // A failed download or bytes that do not decode to a Bitmap save nothing, and the failure
        // is only logged.
        try {
            byte[] bytes = getUrlBytes(url);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                ImageTools.savePhotoToSDCard(bitmap, FILE_DIR, name);
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to fetch picture " + url, e);
        }
    }

    /**
     * Returns one page of matches; an unreachable server also gives an empty list, so callers see
     * it the same as no results.
     */
    public ArrayList<Product> searchItems(String key, int type, int page, String userId) {
        return fetchProducts("search?key=" + key + "&type=" + type + "&page=" + page + "&UserID=" + userId);
    }

    public ArrayList<Product> fetchRecommend(String userId, int type) {
        return fetchProducts("getRecommend?UserID=" + userId + "&type=" + type);
    }

    /**
     * The three getMyCommentProducts methods differ only in the type they send: 0 here, and 1 and
     * 2 in the two below.
     */
    public ArrayList<Product> fetchMyCommentProducts(String userId, int page) {
        return fetchProducts("getMyCommentProducts?UserID=" + userId + "&type=0&page=" + page);
    }

    public ArrayList<Product> fetchMyHuFuCommentProducts(String userId, int page) {
        return fetchProducts("getMyCommentProducts?UserID=" + userId + "&type=1&page=" + page);
    }

    public ArrayList<Product> fetchMyCaiZhuangCommentProducts(String userId, int page) {
        return fetchProducts("getMyCommentProducts?UserID=" + userId + "&type=2&page=" + page);
    }

    public ArrayList<Link> fetchAds() {
        return fetchLinks("getAds");
    }

    public ArrayList<Link> fetchLinks() {
        return fetchLinks("getLinks");
    }

    /** Every tip, each with its saved flag for that user. */
    public ArrayList<Link> fetchTips(String userId) {
        return fetchLinks("getTips?UserID=" + userId);
    }

    /** The tips that user saved. */
    public ArrayList<Link> fetchMyTips(String userId) {
        return fetchLinks("getMyTips?UserID=" + userId);
    }

    /**
     * getActivities, getExchanges and getMyActivities all share the ActivityProduct mapping and
     * differ only in servlet and query.
     */
    public ArrayList<ActivityProduct> fetchActivities() {
        return fetchActivityProducts("getActivities");
    }

    public ArrayList<ActivityProduct> fetchExchanges() {
        return fetchActivityProducts("getExchanges");
    }

    /** The trials and exchanges that user applied for. */
    public ArrayList<ActivityProduct> fetchMyActivities(String userId) {
        return fetchActivityProducts("getMyActivities?UserID=" + userId);
    }

    public ArrayList<Brand> fetchBrands() {
        ArrayList<Brand> items = new ArrayList<Brand>();
        JSONArray array = fetchArray("getBrands");
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            Brand b = new Brand();
            b.setId(o.optInt("id"));
            b.setChineseName(o.optString("chineseName"));
            b.setEnglishName(o.optString("englishName"));
            b.setFirstChar(o.optString("firstChar"));
            items.add(b);
        }
        return items;
    }

    public ArrayList<Effect> fetchEffects() {
        ArrayList<Effect> items = new ArrayList<Effect>();
        JSONArray array = fetchArray("getEffects");
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            Effect e = new Effect();
            e.setId(o.optInt("id"));
            e.setName(o.optString("name"));
            items.add(e);
        }
        return items;
    }

    /** Two lists: the skincare procedures, then the makeup ones. */
    public List<List<Procedure>> fetchProcedure() {
        List<List<Procedure>> lists = new ArrayList<List<Procedure>>();
        // Makes two requests in this order; if one fails only that inner list is empty, and the
        // outer list still holds two entries, skincare at index 0 and makeup at index 1.
        lists.add(procedures(fetchArray("getProcedure?type=1")));
        lists.add(procedures(fetchArray("getProcedure?type=2")));
        return lists;
    }

    /**
     * One request for one type; type 1 gives the same list as index 0 of the overload above.
     */
    public List<Procedure> fetchProcedure(int type) {
        return procedures(fetchArray("getProcedure?type=" + type));
    }

    public ArrayList<EvaluateItem> fetchEvaluateItems(int productId) {
        ArrayList<EvaluateItem> items = new ArrayList<EvaluateItem>();
        JSONArray array = fetchArray("getEvaluateItems?ProductID=" + productId);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            EvaluateItem item = new EvaluateItem();
            item.setId(o.optInt("id"));
            item.setName(o.optString("name"));
            item.setLow(o.optString("low"));
            item.setHigh(o.optString("high"));
            // optInt cuts a fractional JSON number, so 3.7 is stored as 3; low and high are kept
            // as strings.
            item.setTotalval(o.optInt("totalval"));
            item.setAvgval(o.optInt("avgval"));
            items.add(item);
        }
        return items;
    }

    public ArrayList<Comment> fetchComments(int productId) {
        ArrayList<Comment> items = new ArrayList<Comment>();
        JSONArray array = fetchArray("getComments?ProductID=" + productId);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            Comment c = new Comment();
            c.setUserID(o.optInt("userID"));
            c.setNickName(o.optString("nickName"));
            c.setDescription(o.optString("description"));
            c.setUrl(o.optString("url"));
            items.add(c);
        }
        return items;
    }

    /** That user's detailed rating of the product, empty when there is none. */
    public ProductDetailComment fetchProductDetailComment(String userId, String productId) {
        // The answer is one JSON object, not an array, so this bypasses fetchArray. The blank
        // object is created first, so a failed request or bad JSON still returns it with its
        // fields unset.
        ProductDetailComment comment = new ProductDetailComment();
        try {
            JSONObject o = new JSONObject(getUrl(ServerEntity.IP + SERVLET
                    + "getProductDetailComment?UserID=" + userId + "&ProductID=" + productId));
            comment.setEvaluateid(strings(o.optJSONArray("evaluateid")));
            comment.setScore(strings(o.optJSONArray("score")));
            comment.setDescription(o.optString("description"));
            comment.setTime(o.optString("time"));
            comment.setGeneralid(o.optString("generalid"));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Failed to fetch detail comment", e);
        }
        return comment;
    }

    /** The skin test's questions; a question's answers are numbered from 1, as its options are. */
    public ArrayList<Question> fetchQuestions() {
        ArrayList<Question> items = new ArrayList<Question>();
        JSONArray array = fetchArray("getQuestions");
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            Question q = new Question();
            q.setmId(o.optInt("id"));
            q.setmName(o.optString("name"));
            q.setSingleChoice(o.optBoolean("single"));
            // Every question gets the total question count, so with 10 questions each one carries
            // 10.
            q.setNumber(array.length());
            JSONArray options = o.optJSONArray("options");
            JSONArray answers = o.optJSONArray("answers");
            // The options drive the loop, so a question without options gets no entries. A missing
            // answers array, or one shorter than options, gives "" for the unmatched options.
            for (int j = 0; options != null && j < options.length(); j++) {
                q.addDescription(j + 1, options.optString(j));
                q.addAns(j + 1, answers == null ? "" : answers.optString(j));
            }
            items.add(q);
        }
        return items;
    }

    /** Saves the user's picture as image_download in the app's folder. */
    public void fetchIcon(String url) {
        savePicture(url, "image_download");
    }

    /** Saves a product's picture under the product's id in the app's folder. */
    public void fetchShareImage(String url, String productId) {
        // productId is used as the file name, so each product's picture lands in its own file.
        savePicture(url, productId);
    }
}
