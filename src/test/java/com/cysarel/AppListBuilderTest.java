/*
 * Builds the app list with one package left out, checking its size, that the excluded package is
 * absent and that each rating lies between 4 and 5. Fifty builds must give more than one order,
 * showing the list is shuffled.
 */
package com.cysarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class AppListBuilderTest {

    private static List<String> packages(String excluded) {
        List<String> packages = new ArrayList<String>();
        for (AppListAdapter.AppInfo app : new AppListBuilder(excluded).build()) {
            packages.add(app.packageId);
            assertTrue(app.rating >= 4 && app.rating <= 5);
        }
        return packages;
    }

    @Test
    public void listsTheOtherAppsInShuffledOrder() {
        // Four entries without brain.age.analyzer and three without words.path.find mean the list
        // holds four apps, words.path.find among them.
        assertEquals(4, packages("brain.age.analyzer").size());
        List<String> others = packages("words.path.find");
        assertEquals(3, others.size());
        assertTrue(!others.contains("words.path.find"));

        Set<List<String>> orders = new HashSet<List<String>>();
        for (int i = 0; i < 50; i++) {
            orders.add(packages("brain.age.analyzer"));
        }
        assertTrue(orders.size() > 1);
    }
}
