package com.telvifen.myanimegirl2;

/**
 * Lowers food, happiness and cleanliness every minute. Sleep falls too, or rises while she
 * sleeps. Time spent away counts as the periods it lasted.
 */
public class ResourceConsumer extends BaseResourceManager {

    public ResourceConsumer() {
        super("ResourceConsumer", 60 * 1000);
    }

    /**
     * Counts the time since the last update at once, such as the time the app was away.
     */
    public void onResume() {
        update();
    }

    @Override
    protected void updateInPeriods(float countPeriods) {
        LocalData data = LocalData.instance();
        data.addFood(-Defs.SpeedConsumingFoodInMinute * countPeriods);
        data.addHappy(-Defs.SpeedConsumingHappyInMinute * countPeriods);
        data.addClean(-Defs.SpeedConsumingCleanInMinute * countPeriods);

        if (data.isSleeping()) {
            data.addSleep(Defs.SpeedIncreaseSleepInMinute * countPeriods);
        } else {
            data.addSleep(-Defs.SpeedConsumingSleepInMinute * countPeriods);
        }
    }
}
