/*
 * Calls FlickrFetchr's fetch methods against the local server's seed data and checks how each
 * answer is mapped to entities. The checks cover search filtered by key and type, evaluation
 * scores and comments, tips carrying a per-user saved flag, questions with their numbered options
 * and answers, and the procedure, brand, activity, exchange and ad lists.
 */
package com.belvalix.comestics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvalix.comestics.adapter.FlickrFetchr;
import com.belvalix.comestics.entity.EvaluateItem;
import com.belvalix.comestics.entity.Link;
import com.belvalix.comestics.entity.Product;
import com.belvalix.comestics.entity.Question;

import org.junit.Test;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FlickrFetchrTest extends AppTestBase {

    @Test
    public void mapsTheServersAnswers() throws Exception {
        FlickrFetchr fetchr = new FlickrFetchr();
        // Search: the key (encoded by the caller) against name and brand, within the type.
        ArrayList<Product> found = fetchr.searchItems(URLEncoder.encode("粉底", "UTF-8"), 2, 0, "null");
        // The encoded key matches two products within type 2, while the same key within type 1
        // matches none.
        assertEquals(2, found.size());
        for (Product p : found) {
            assertTrue(p.getProductName().contains("粉底"));
            // Each product's picture URL ends in /images/product<id>.png, which ties the image to
            // the product id.
            assertTrue(p.getUrl().endsWith("/images/product" + p.getId() + ".png"));
        }
        assertEquals(0, fetchr.searchItems(URLEncoder.encode("粉底", "UTF-8"), 1, 0, "null").size());
        // An empty key matches every product of type 1, which is seven in the seed.
        assertEquals(7, fetchr.searchItems("", 1, 0, "null").size());
        Product lancome = fetchr.searchItems("lancome", 1, 0, "null").get(0);
        // A Latin key still returns this product, and its brand, colour, price and effect ids all
        // come across from the answer.
        assertEquals("兰蔻", lancome.getBrandName());
        assertEquals(1, lancome.getBrandId());
        assertEquals("#31AADE", lancome.getRgb());
        assertEquals(760, lancome.getPrice());
        assertEquals(List.of("1", "4"), lancome.getRealeffects());

        // Scores come from the stored ratings: seed ratings 5 and 4 give 90.
        List<EvaluateItem> items = fetchr.fetchEvaluateItems(2);
        assertEquals(4, items.size());
        assertEquals(90, items.get(0).getTotalval());
        assertEquals("干", items.get(0).getLow());
        // An unknown product id gives an empty list rather than an error.
        assertEquals(0, fetchr.fetchEvaluateItems(999).size());
        assertEquals(2, fetchr.fetchComments(2).size());

        // Tips carry the user's saved flag, and my tips only the saved ones.
        int user = loggedInUser();
        // Saves tip 2 for the fresh user, who otherwise has no saved tips.
        assertEquals("1", post("saveOrCancleTip", "userid=" + user + "&tipid=2"));
        List<Link> tips = fetchr.fetchTips("" + user);
        // Tip 2 is the only tip saved, so the first tip reads "0", the second "1", and the user's
        // own tips hold just that one.
        assertEquals("0", tips.get(0).getSave());
        assertEquals("1", tips.get(1).getSave());
        assertEquals(1, fetchr.fetchMyTips("" + user).size());

        // Questions: answer k belongs to option k, both numbered from 1.
        List<Question> questions = fetchr.fetchQuestions();
        assertEquals(6, questions.size());
        Question first = questions.get(0);
        assertEquals(6, first.getNumber());
        // Indexes by option number from 1, so get(1) is the first option's text and get(4) the
        // fourth option's answer.
        assertEquals("很紧绷", first.getmDescription().get(1));
        assertEquals("出油", first.getmAns().get(4));
        assertTrue(first.isSingleChoice());

        assertEquals(2, fetchr.fetchProcedure().size());
        assertEquals(22, fetchr.fetchProcedure(2).get(0).getId());
        assertEquals("C", fetchr.fetchBrands().get(0).getFirstChar());
        assertEquals(3, fetchr.fetchActivities().size());
        assertEquals(10, fetchr.fetchExchanges().get(0).getPoints());
        // The remaining lists are checked only for size or a single field of their first entry.
        assertEquals(3, fetchr.fetchAds().size());
    }
}
