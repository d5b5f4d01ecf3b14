/*
 * Holds static per-scene menu definitions: arrays of MenuUiFiller items with a title, an icon, an
 * optional coin price and extra keyed values. Controllers index these arrays by the tapped slot
 * number, so each entry's position is its slot and must match the controllers' branches. The
 * arrays are shared mutable state, because GameController rewrites the active flag and price text
 * of game entries at runtime. PropertiesArray is a positional list of mixed values read back with
 * casting getters.
 */
package com.telvifen.myanimegirl2.menu;

import com.telvifen.myanimegirl2.Defs;
import com.telvifen.myanimegirl2.R;

import java.util.ArrayList;

public class MenuDefs {

    public static class GameMenu {

        /**
         * Key under which each game entry stores its GameController.Games value.
         */
        public static String TypeGame = "TypeGame";

        public static MenuUiFiller.MenuUiFillerItem mItems[] = {
                new MenuUiFiller.MenuUiFillerItem(R.string.puzzles, R.drawable.fifteen).put(TypeGame, GameController.Games.Puzzle),
                new MenuUiFiller.MenuUiFillerItem(R.string.line_breaker, R.drawable.breaklines).put(TypeGame, GameController.Games.BreakLine),
                new MenuUiFiller.MenuUiFillerItem(R.string.memory_game, R.drawable.brain).put(TypeGame, GameController.Games.Memory),
                new MenuUiFiller.MenuUiFillerItem(R.string.colors, R.drawable.colors).put(TypeGame, GameController.Games.Color),
        };
    }

    public static class SleepMenu {

        public static MenuUiFiller.MenuUiFillerItem mItems[] = {
                new MenuUiFiller.MenuUiFillerItem(R.string.go_sleep, R.drawable.sleeping),
        };
    }

    public static class WorkMenu {

        public static MenuUiFiller.MenuUiFillerItem mItems[] = {
                new MenuUiFiller.MenuUiFillerItem(R.string.calculation_game, R.drawable.calculator),
                new MenuUiFiller.MenuUiFillerItem(R.string.worker, R.drawable.coin),
        };
    }

    public static class CleanMenu {

        /**
         * Key for the cleanliness amount; CleanController reads it with getInt.
         */
        public static String AddClean = "AddClean";

        /**
         * CleanController treats index 0 as soap, 1 as shampoo, 2 as shower and 3 as towel. Only
         * soap (10) and shampoo (20) carry a coin price; shower and towel use the constructor
         * without a price.
         */
        public static MenuUiFiller.MenuUiFillerItem mItems[] = {
                new MenuUiFiller.MenuUiFillerItem(Defs.TypePurchase.Coins, R.string.soap, R.drawable.soap, 10f).put(AddClean, 40),
                new MenuUiFiller.MenuUiFillerItem(Defs.TypePurchase.Coins, R.string.shampoo, R.drawable.shampoo, 20f).put(AddClean, 70),
                new MenuUiFiller.MenuUiFillerItem(R.string.shower, R.drawable.shower).put(AddClean, 20),
                new MenuUiFiller.MenuUiFillerItem(R.string.towel, R.drawable.towel).put(AddClean, 10),
        };
    }

    public static class FoodMenu {

        public static String AddFood = "AddFood";

        /**
         * FoodController charges the price and adds the food value; for example, index 1 costs 20
         * coins for 25 food.
         */
        public static MenuUiFiller.MenuUiFillerItem mItems[] = {
                new MenuUiFiller.MenuUiFillerItem(Defs.TypePurchase.Coins, R.string.apple, R.drawable.apple, 10f).put(AddFood, 10),
                new MenuUiFiller.MenuUiFillerItem(Defs.TypePurchase.Coins, R.string.bananas, R.drawable.bananas, 20f).put(AddFood, 25),
                new MenuUiFiller.MenuUiFillerItem(Defs.TypePurchase.Coins, R.string.vegetable, R.drawable.vegetable, 30f).put(AddFood, 35),
                new MenuUiFiller.MenuUiFillerItem(Defs.TypePurchase.Coins, R.string.steak, R.drawable.steak, 50f).put(AddFood, 70),
                new MenuUiFiller.MenuUiFillerItem(Defs.TypePurchase.Coins, R.string.kebab, R.drawable.kebab, 80f).put(AddFood, 100),
        };
    }

    /**
     * put appends and returns the list so calls can be chained. Each getter casts the element at
     * the given index, throwing ClassCastException when the stored type differs (for example
     * getFloat on an Integer) and IndexOutOfBoundsException past the end.
     */
    public static class PropertiesArray extends ArrayList<Object> {

        public <T> PropertiesArray put(T val) {
            add(val);
            return this;
        }

        public Float getFloat(int number) {
            return (Float)get(number);
        }

        public Integer getInt(int number) {
            return (Integer)get(number);
        }

        public String getString(int number) {
            return (String)get(number);
        }

    }

}
