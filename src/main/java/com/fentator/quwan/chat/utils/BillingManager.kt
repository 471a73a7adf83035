/*
 * Wraps Google Play Billing as one shared instance for one-time in-app coin products. initialize
 * builds and connects the client once; a successful setup caches product details and replays
 * purchases that are still owned through the registered callback. launchPurchaseFlow depends on
 * that cache, so it does nothing until the product query has returned. Results arrive in
 * onPurchasesUpdated and handlePurchase, which pass each purchase to the callback along with a
 * consume function the caller must invoke to finish it. destroy ends the connection.
 */
package com.fentator.quwan.chat.utils

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.blankj.utilcode.util.LogUtils

object BillingManager : PurchasesUpdatedListener {
    /**
     * Null until initialize runs and again after a successful destroy; every call site uses ?. so
     * methods do nothing without a client.
     */
    private var billingClient: BillingClient? = null
    /**
     * Filled only by a successful product query; while it is null, every launchPurchaseFlow call
     * returns early.
     */
    private var productDetailsList: List<ProductDetails>? = null
    private const val TAG = "Billing"

    // Callback to handle the result of the purchase or unconsumed purchases
    private var purchaseCallback: ((isNewPurchase: Boolean, purchase: Purchase, consume: (Purchase) -> Unit) -> Unit)? =
        null

    // Initialize the BillingClient with the purchase callback
    fun initialize(
        context: Context,
        callback: ((isNewPurchase: Boolean, purchase: Purchase, consume: (Purchase) -> Unit) -> Unit) = { _, _, _ -> }
    ) {
        // Prevents building a second client; repeated initialize calls only swap the callback.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build()

            connectBillingClient()
        }
        // Runs on every call, so the latest callback wins. A call without one installs the no-op
        // default, which is non-null and therefore stops launchPurchaseFlow from registering its
        // own callback.
        purchaseCallback = callback // Set the callback to handle new or existing purchases
    }

    private fun connectBillingClient() {
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Product and purchase queries start only after an OK setup; any other code is
                // just logged, which leaves the product cache null.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    LogUtils.d(TAG, "BillingClient setup finished.")
                    queryAvailableProducts() // Query available products after successful connection
                    queryAndConsumeUnconsumedPurchases() // Query and consume unconsumed purchases
                } else {
                    LogUtils.e(TAG, "Error setting up BillingClient: ${billingResult.debugMessage}")
                }
            }

            // Only logs; startConnection is not called again from here.
            override fun onBillingServiceDisconnected() {
                LogUtils.e(TAG, "Billing service disconnected. Trying to reconnect...")
            }
        })
    }

    // Query available products using product IDs
    private fun queryAvailableProducts() {
        // Fixed catalogue of eight INAPP product IDs; an ID the store does not return cannot be
        // bought through launchPurchaseFlow.
        val productIds = listOf(
            "funnychat.coin.01",
            "funnychat.coin.02",
            "funnychat.coin.03",
            "funnychat.coin.04",
            "funnychat.coin.05",
            "funnychat.coin.06",
            "funnychat.coin.07",
            "funnychat.coin.08",
        )

        val productsList = productIds.map { productId ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP) // Specify "inapp" to query one-time purchases
                .build()
        }

        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productsList)
            .build()

        billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Replaces the whole cache; a later failed query keeps the previous list.
                BillingManager.productDetailsList = productDetailsList
                LogUtils.d(
                    TAG,
                    "Available products: ${productDetailsList.map { it.title }}"
                ) // Log product titles
            } else {
                LogUtils.e(TAG, "Error querying products: ${billingResult.debugMessage}")
            }
        }
    }

    // Launch purchase flow for a one-time purchase
    fun launchPurchaseFlow(
        activity: Activity,
        productId: String?,
        callback: ((isNewPurchase: Boolean, purchase: Purchase, consume: (Purchase) -> Unit) -> Unit)? = null
    ) {
        // Null or empty IDs return silently, unlike unknown IDs, which are logged below.
        if (productId.isNullOrEmpty()) return
        // Needs an exact productId match in the cached details, for example "funnychat.coin.03".
        val productDetails = productDetailsList?.find { it.productId == productId }

        if (productDetails == null) {
            LogUtils.e(TAG, "Product ID not found: $productId")
            return
        }
        // Use the provided callback only if none is registered yet
        if(purchaseCallback == null){
            // Ignored when initialize already set a callback, including its no-op default; once
            // set, this callback also serves all later purchases.
            callback?.let { purchaseCallback = it }
        }
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        val billingResult = billingClient?.launchBillingFlow(activity, billingFlowParams)
        // With no client the result is null and its responseCode is null, so this also logs a
        // failure.
        if (billingResult?.responseCode != BillingClient.BillingResponseCode.OK) {
            LogUtils.e(TAG, "Failed to launch purchase flow: ${billingResult?.debugMessage}")
        }
    }

    // Handle purchase updates
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        when {
            // An OK result with a null list falls through to the else branch and is logged as a
            // failure.
            billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null -> {
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
            }

            billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                LogUtils.d(TAG, "Purchase canceled by user.")
            }

            else -> {
                LogUtils.e(TAG, "Purchase failed: ${billingResult.debugMessage}")
            }
        }
    }

    /**
     * Only PURCHASED purchases reach the callback, flagged as new; pending or other states are not
     * passed on here.
     */
    private fun handlePurchase(purchase: Purchase) {
        // Handle purchase state
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            LogUtils.d(TAG, "Purchase successful: ${purchase.products}")
            // Call the registered callback with the callback to consume the purchase and the purchase details
            purchaseCallback?.invoke(true, purchase) {
                // Acknowledge the purchase
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

                // Runs only when the callback invokes the consume function. Its argument is
                // ignored and the captured purchase is acknowledged, then consumed only if
                // acknowledgment returned OK.
                billingClient?.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        LogUtils.d(TAG, "Purchase acknowledged successfully.")
                        // Consume the purchase after acknowledgment
                        consumePurchase(purchase)
                    } else {
                        LogUtils.e(TAG, "Error acknowledging purchase: ${billingResult.debugMessage}")
                    }
                }
            }
        }
    }

    // Query unconsumed purchases and handle them
    fun queryAndConsumeUnconsumedPurchases() {
        // Also called after each successful setup; every returned purchase goes to the callback
        // flagged as not new, with a consume function that skips acknowledgment.
        val queryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()

        billingClient?.queryPurchasesAsync(queryPurchasesParams) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // An empty OK result only logs, and no callback is invoked.
                if (purchases.isEmpty()) {
                    LogUtils.d(TAG, "No unconsumed purchases found.")
                } else {
                    LogUtils.d(TAG, "Found unconsumed purchases: ${purchases.map { it.products }}")
                    for (purchase in purchases) {
                        // Call the registered callback for unconsumed purchases
                        purchaseCallback?.invoke(false,purchase) {
                            // Consumes the purchase the callback passes in, which may differ from
                            // the one in this loop.
                            consumePurchase(it) // Allow the callback to handle the consumption
                        }
                    }
                }
            } else {
                LogUtils.e(TAG, "Error querying purchases: ${billingResult.debugMessage}")
            }
        }
    }

    // Consume the purchase
    private fun consumePurchase(purchase: Purchase) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        // The outcome is only logged; callers are not told whether consumption succeeded.
        billingClient?.consumeAsync(consumeParams) { billingResult, _ ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                LogUtils.d(TAG, "Purchase consumed successfully.")
            } else {
                LogUtils.e(TAG, "Error consuming purchase: ${billingResult.debugMessage}")
            }
        }
    }

    // Clean up resources
    fun destroy() {
        // A client that is not ready is neither ended nor cleared, so a later initialize keeps
        // that client instead of building a new one.
        if (billingClient?.isReady == true) {
            billingClient?.endConnection()
            billingClient = null
        }
    }
}
