/*
 * Tests WardrobeController against a Robolectric activity. setUp clears every clothes purchase
 * flag and sets the worn indexes to the two defaults. listing() regenerates the menu for one
 * clothes type and turns each row into its clothes index, purchase type and price. Each test then
 * calls buyClothesAndPutOn on a row and checks LocalData, the clothes recorded by the shadow and
 * how often the update callback ran. The buy argument is a row position in the last generated
 * listing, so each test builds the listing first: row 2 of the pajamas listing is clothes index 3.
 */
package com.telvifen.myanimegirl2.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telvifen.myanimegirl2.Host;
import com.telvifen.myanimegirl2.Defs;
import com.telvifen.myanimegirl2.Defs.TypePurchase;
import com.telvifen.myanimegirl2.LocalData;
import com.telvifen.myanimegirl2.MyBillingProcess;
import com.telvifen.myanimegirl2.ShadowJniBridgeJava;
import com.telvifen.myanimegirl2.ShopProcessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WardrobeControllerTest {
    private LocalData data;
    private WardrobeController wardrobe;
    private int updates;

    @Before
    public void setUp() {
        // Clears the worn clothes recorded by the shadow, so tooLittleMoneyChangesNothing can
        // expect null for "Casual".
        ShadowJniBridgeJava.reset();
        data = Host.data();
        // Marks every clothes item unbought, so priced rows show their price rather than "Wear".
        for (WardrobeController.ClothesItem clothes : WardrobeController.Clothes) {
            data.setActive("ItemBought." + clothes.filename, false);
        }
        // Casual index 0 and Pajamas index 1 are the entries that list as "None Wear" in the
        // expected listings.
        data.setVariableFloat("Casual", 0);
        data.setVariableFloat("Pajamas", 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyBillingProcess.instance().init(activity);
        wardrobe = new WardrobeController(activity, null);
        updates = 0;
    }

    private List<String> listing(Defs.ClothesType type) {
        wardrobe.generateMenuItems(type);
        List<String> rows = new ArrayList<>();
        for (MenuUiFiller.MenuUiFillerItem item : wardrobe.getMenuUiItems()) {
            // A row such as "2 Coins 200.0" is the clothes index, the purchase type and the price;
            // an owned row shows the type None and the price "Wear".
            rows.add(item.getInt("ClothesIndex") + " " + item.mTypePurchase + " " + item.mPrice);
        }
        return rows;
    }

    @Test
    public void listsDefaultsAsSetAndOthersPricedInTheirCurrency() {
        assertEquals(Arrays.asList("1 None Wear", "2 Coins 200.0", "3 Diamonds 3.0"),
                listing(Defs.ClothesType.Pajamas));
        assertEquals(Arrays.asList("0 None Wear", "4 Coins 200.0", "7 Diamonds 2.0",
                "8 Diamonds 2.0", "9 Diamonds 3.0", "10 Diamonds 2.0"), listing(Defs.ClothesType.Casual));

        // Clothes2 is clothes index 4, so once it is bought, row 1 of the casual listing changes
        // from "4 Coins 200.0" to "4 None Wear".
        ShopProcessor.makeItemBought("Clothes2");
        assertEquals("4 None Wear", listing(Defs.ClothesType.Casual).get(1));
    }

    @Test
    public void unownedClothesAreBoughtThenPutOn() {
        // Sets the balance to exactly the 3-diamond price of Pajamas3, which shows that an equal
        // balance is enough and is spent down to 0.
        data.setDiamonds(3);
        listing(Defs.ClothesType.Pajamas);
        wardrobe.buyClothesAndPutOn(2, () -> updates++);
        assertEquals(0f, data.getDiamonds(), 0);
        assertTrue(ShopProcessor.isItemBought("Pajamas3"));
        assertEquals("Pajamas3", ShadowJniBridgeJava.clothes.get("Pajamas"));
        // The worn variable stores the clothes index 3, not the row position 2 that was passed in.
        assertEquals(3f, data.getVariableFloat("Pajamas"), 0);
        assertEquals(1, updates);
    }

    @Test
    public void ownedClothesArePutOnWithoutPaying() {
        // A zero balance shows that clothes already owned are put on without any charge.
        data.setMoney(0);
        ShopProcessor.makeItemBought("Clothes2");
        listing(Defs.ClothesType.Casual);
        wardrobe.buyClothesAndPutOn(1, () -> updates++);
        assertEquals("Clothes2", ShadowJniBridgeJava.clothes.get("Casual"));
        assertEquals(4f, data.getVariableFloat("Casual"), 0);
        assertEquals(0f, data.getMoney(), 0);
    }

    @Test
    public void tooLittleMoneyChangesNothing() {
        // 199 is one coin below the 200 price, so the purchase is refused and the callback never
        // runs.
        data.setMoney(199);
        listing(Defs.ClothesType.Casual);
        wardrobe.buyClothesAndPutOn(1, () -> updates++);
        assertEquals(199f, data.getMoney(), 0);
        assertFalse(ShopProcessor.isItemBought("Clothes2"));
        assertNull(ShadowJniBridgeJava.clothes.get("Casual"));
        assertEquals(0f, data.getVariableFloat("Casual"), 0);
        assertEquals(0, updates);
    }
}
