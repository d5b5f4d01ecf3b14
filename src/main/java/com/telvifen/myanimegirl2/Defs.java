/*
 * Holds app-wide constants, static references to the activity and the context, and enums whose
 * constant names serve as keys elsewhere. CharacterScene compares touch strings with HitAreas
 * names, and uses the drag gap, the happiness changes and the voice volume. DialogController uses
 * the two indicator borders to weight its choice of dialog.
 */
package com.telvifen.myanimegirl2;

import android.app.Activity;
import android.content.Context;

public class Defs {

    public static Activity GlobalActivity;
    /**
     * CharacterScene creates every MediaPlayer with this context, so it must be set before a sound
     * plays.
     */
    public static Context GlobalContext;

    public static final float SpeakHappy = 5;
    /**
     * Negative, so each such touch lowers happiness by 3.
     */
    public static final float TouchBoobsHappy = -3;

    public static final float SpeedConsumingFoodInMinute = 1;
    public static final float SpeedConsumingHappyInMinute = 1;
    public static final float SpeedConsumingCleanInMinute = 1;
    public static final float SpeedIncreaseSleepInMinute = 10;
    public static final float SpeedConsumingSleepInMinute = 1;

    public static final float DragHeadHappy = 5;
    /**
     * Minimum gap between accepted head drags. It is compared with a strict greater-than, so a gap
     * of exactly 2000 ms is still too soon.
     */
    public static final long TimeBetweenDragHeadMs = 2000L;
    private final static float SpeedXDebug = 1;

    /**
     * Food or happiness below 60 adds a little weight to the Hungry or Unhappy dialogs in
     * DialogController, and below 30 it adds more.
     */
    public static  final float TopBorderOfIndicatorMiddle = 60;
    public static  final float TopBorderOfIndicatorLow = 30;

    /**
     * Passed as both the left and the right volume to MediaPlayer.setVolume, whose range is 0 to
     * 1.
     */
    public static final float VoiceVolume = 0.1f;

    public enum Processes{
        App,
        Wallpaper
    }

    public static class Events{
        public static final String OnClothesChanged = "OnClothesChanged";
    }

    public enum TypePurchase {
        None,
        RealMoney,
        Coins,
        Diamonds
    }

    public enum DialogContainers {
        Default,
        Dialog,
        Greeting,
        Hungry,
        Unhappy,
        BoobsTouch,
        EyeTracking,
        Sleep,
        SleepRoom,
        Kitchen,
        Bath,
        BathSoap,
        BathShampoo,
        GameResultExcellent,
        GameResultGood,
        GameResultBad
    }

    public enum ClothesType {
        Casual,
        Pajamas
    }

    public enum HairStateMeans{
        Dry,
        Wet,
        LittleFoam,
        ManyFoam
    }

    public enum Live2dParams{
        TableVisible,
        BodyYPosition,
        ArmPose,
        HairState
    }

    public enum Models {
        zakaz,
        komnata,
        bath_model,
        kitchen
    }

    public enum Backgrounds {
        LivingRoom,
        SleepingRoom,
        SleepingRoom_2,
        Kitchen,
        Bath,
        ErrorMessage
    }

    /**
     * CharacterScene matches these by name(), so a renamed constant stops matching its old touch
     * string.
     */
    public enum HitAreas {
        HitAreaSkirt,
        HitAreaTummy,
        HitAreaTopHead,
        HitAreaHead,
        HitAreaBoobs,
        DragHead,
        EyeTrackingStart,
        EyeTrackingEnd
    }
    public enum Emotions {
        Empty,
        Idle,
        Greeting,
        Anger,
        AngerSpeak,
        Happy,
        HappySpeak,
        HappySpeakShort,
        UsualSpeakHappy,
        UsualSpeakSorrow,
        Surprise,
        Shy,
        ShySpeak,
        Pleasure,
        ClearState,
        NotUnderstand,
        NotUnderstandSpeak,
        Delight,
        DelightSpeak,
        Disgusting,
        DisgustingSpeak,
        Eating,
        KitchenIdle,
        XEyesSpeak
    }
}
