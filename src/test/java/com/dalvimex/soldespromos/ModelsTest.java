/*
 * Checks how Products and Properties parse server JSON and how sub-categories are fetched from the
 * stub server.
 */
package com.dalvimex.soldespromos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalvimex.soldespromos.models.Products;
import com.dalvimex.soldespromos.models.Properties;

import org.junit.Test;

public class ModelsTest extends AppTestCase {

	@Test
	public void parseDataReadsArraysOnlyAndKeepsTheNestedNamesAndPhotos() {
		assertNull(Products.parseData(null));
		assertNull(Products.parseData(""));
		// An object rather than an array gives null.
		assertNull(Properties.parseData("{\"id\":1}"));
		assertEquals(0, Products.parseData("[]").size());

		// The nested Category object supplies the category name, while a plain string Subcategory
		// gives ""; a non-object photo entry becomes "", a JSON null validity becomes the text
		// "null", and a missing price becomes "".
		Products product = Products.parseData("[{\"id\":\"4\",\"name\":\"Veste\",\"Category\":{\"name\":\"Mode\"},"
				+ "\"Subcategory\":\"Femme\",\"Photos\":[{\"filename\":\"a.png\"},3],\"validity\":null,\"is_top\":true}]").get(0);
		assertEquals(4, product.getIdProd());
		assertEquals("Mode", product.getCateg());
		assertEquals("", product.getSousCateg());
		assertArrayEquals(new String[] { "a.png", "" }, product.getPhotos());
		assertEquals("null", product.getValiditeOffre());
		assertEquals(true, product.isTop());
		assertEquals("", product.getPrix());
		// A product without Photos keeps null photos, not an empty array.
		assertNull(Products.parseData("[{\"id\":1},{\"id\":2}]").get(1).getPhotos());
	}

	@Test
	public void subCategoriesStartWithToutesOnlyWhenTheServerAnswers() throws Exception {
		String url = app.getString(R.string.LINKGETSUBCATEGORY);
		// The server's sub-categories are preceded by a "Toutes" entry with id 0.
		assertEquals("Toutes", new Properties().getSousCategories(url, 2).get(0).getNameProp());
		assertEquals(0, new Properties().getSousCategories(url, 2).get(0).getIdProp());
		assertEquals("Cuisine", new Properties().getSousCategories(url, 2).get(1).getNameProp());
		stubserver.ShopServer.stop();
		// A failed fetch yields null rather than a list holding only "Toutes".
		assertNull(new Properties().getSousCategories(url, 2));
	}
}
