/*
 * Singleton wrapper around the anjlab BillingProcessor that also serves as its callback handler.
 * init must be called with an activity first. Once the library reports initialization, the
 * ShopProcessor product ids are looked up on a background thread and the details stored on the UI
 * thread. purchase records the callback and product id, which onProductPurchased and the error
 * retry use later. Price strings come from a cache, then from the stored details, then from a
 * dollar string built from a default price.
 */
package com.telvifen.myanimegirl2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyBillingProcess implements BillingProcessor.IBillingHandler {
    private static final String LICENSE_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    private static MyBillingProcess mInstance = null;
    private BillingProcessor    mBillingProcessor;
    private Activity mActivity;
    private String  mLastProductId;
    private BillingProcessResult mPurchasedCallback;

    /**
     * Filled by preloadPurchaseInfo; mMapPrices caches the price text once it has been read.
     */
    private HashMap<String, SkuDetails> mMapSkuDetails = new HashMap<String, SkuDetails>();
    private HashMap<String, String> mMapPrices = new HashMap<String, String>();

    public static String getLocalPriceString(SkuDetails sku){
        return sku.priceText;
    }

    public void preloadPurchaseInfo(ArrayList<String> productsIds){
        // The lookup runs on a new thread, while the map is only written on the UI thread; a null
        // result leaves it unchanged.
        new Thread(() -> {
            List<SkuDetails> skuDetailsList = mBillingProcessor.getPurchaseListingDetails(productsIds);
            if(null != skuDetailsList){
                Tools.executeInUi(() -> {
                    for(SkuDetails skuDetails : skuDetailsList){
                        mMapSkuDetails.put(skuDetails.productId, skuDetails);
                    }
                });
            }
        }).start();
    }

    /**
     * Only one purchase is tracked: a later call replaces the callback and product id of an
     * earlier one.
     */
    public boolean purchase(String googlePlayProductId, BillingProcessResult callback){
        mPurchasedCallback = callback;
        mLastProductId = googlePlayProductId;
        boolean result = mBillingProcessor.purchase(mActivity, googlePlayProductId);
        Log.d("ShopBillingProcess", "purchase ended + " + mBillingProcessor.isPurchased(googlePlayProductId));

        return result;
    }
    public boolean isPurchased(String googlePlayProductId){
        return mBillingProcessor.isPurchased(googlePlayProductId);
    }

    public boolean consumePurchase(String googlePlayProductId){
        return mBillingProcessor.consumePurchase(googlePlayProductId);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Log.d("ShopBillingProcess", "onProductPurchased: " + productId);
        // Goes to the callback from the latest purchase call, whatever product id arrives.
        mPurchasedCallback.purchased(productId);
        Tools.showToastInUi(mActivity, R.string.successful_purchase, Toast.LENGTH_SHORT);
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.d("ShopBillingProcess", "onPurchaseHistoryRestored");
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

        Log.d("ShopBillingProcess", "onBillingError: " + Integer.toString(errorCode));

        // For these codes the last purchase is retried
        if (errorCode == 102 || errorCode == 103) {
            Log.d("ShopBillingProcess", "errorCode: " + errorCode);
            // The same callback stays registered, so a later success still reaches it; no error
            // toast is shown in this case.
            mBillingProcessor.purchase(mActivity, mLastProductId);
        }else{
            Tools.showToastInUi(mActivity, makeBillingErrorText(errorCode), Toast.LENGTH_SHORT);
        }
    }

    private String makeBillingErrorText(int errorCode){
        return mActivity.getString(R.string.failed_purchase) + " error: " + Integer.toString(errorCode);
    }

    @Override
    public void onBillingInitialized() {
        Log.d("ShopBillingProcess", "onBillingInitialized");

        ArrayList<String> productsIds = ShopProcessor.getPurchasesIds();
        // instance() returns this same object, so the loaded details land in its own maps.
        instance().preloadPurchaseInfo(productsIds);
    }

    public void destroy(){
        mBillingProcessor.release();
    }

    public static synchronized MyBillingProcess instance(){
        if(null == mInstance){
            mInstance = new MyBillingProcess();
        }
        return mInstance;
    }

    /**
     * Must run before any method that uses mBillingProcessor.
     */
    public void init(Activity activity){
        mActivity = activity;
        mBillingProcessor = new BillingProcessor(activity, LICENSE_KEY, null, this);
        mBillingProcessor.initialize();
    }

    private SkuDetails getPriceInLocalCurrency(String productId){
        Log.d("BillingProcess", "getPriceInLocalCurrency id do not contains");
        if(mMapSkuDetails.containsKey(productId)) return mMapSkuDetails.get(productId);
        else return null;
    }

    public String getPriceInLocalCurrencyString(String productId, Float defaultPrice){
        // Once cached, a price stays fixed even if later preloads bring new details.
        if (mMapPrices.containsKey(productId)) return mMapPrices.get(productId);

        SkuDetails skuDetails = getPriceInLocalCurrency(productId);
        if (null != skuDetails){
            mMapPrices.put(productId, skuDetails.priceText);
            return skuDetails.priceText;
        }
        else return defaultPrice.toString() + "$";
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
        // Result codes must be forwarded here from the activity; the library's answer is returned.
        return mBillingProcessor.handleActivityResult(requestCode, resultCode, data);
    }
    private MyBillingProcess(){ }

    public interface BillingProcessResult{
        public void purchased(String productId);
    }
}
