/*
 * Presents a subscription upgrade screen and drives a Play Billing purchase from product lookup
 * through server verification. initUI builds the banner, the four-plan grid and the linked legal
 * text, then initBasePay connects the BillingClient. A successful connection queries product
 * details, and the handler then restores and re-verifies purchases the store already holds.
 * Tapping continue launches the billing flow for the plan index held in currentSelected. New and
 * restored purchases both go through handlePurchase, which acknowledges them if needed and posts
 * them to the handler for validatePurchase's ownership check and server call; skuDetails is the
 * list both the lookup and the purchase launch depend on.
 */
package com.norvevio.blackdating.payment.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.BannerBean;
import com.norvevio.blackdating.bean.PayExtraData;
import com.norvevio.blackdating.bean.PaymentItemBean;
import com.norvevio.blackdating.bean.PaymentResponse;
import com.norvevio.blackdating.bean.UserInfoBean;
import com.norvevio.blackdating.event.UpgradeSuccessEvent;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.payment.adapter.PaymentAdapter;
import com.norvevio.blackdating.payment.banner.PaymentBanner;
import com.norvevio.blackdating.setting.WebViewActivity;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.utils.ToastUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.view.ProgressCombineView;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.flyco.banner.anim.select.ZoomInEnter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

/**
 * The activity's layout and views are bound through the library's annotations. It is also the
 * PurchasesUpdatedListener given to the BillingClient, so results of launchBillingFlow arrive in
 * onPurchasesUpdated.
 */
@BindLayoutById(layoutId = "activity_upgrade_layout")
public class PaymentActivity extends BaseActivity implements PurchasesUpdatedListener {
    @BindViewById
    private PaymentBanner banner;
    @BindViewById
    private TextView tvSubTip;
    @BindViewById
    private RecyclerView payItemList;
    @BindViewById
    private LinearLayout circleIndicator;
    @BindViewById
    private ProgressCombineView mProgressCombine;
    private PaymentAdapter mAdapter;
    private List<PaymentItemBean> paymentItemList;
    private List<ImageView> indicatorImages;
    private int indicatorSize;
    /**
     * Kept so onDestroy can cancel an in-flight verification request.
     */
    private Call verifyPaymentCall;
    /**
     * months, prices and averagePrice are parallel arrays indexed by plan position. That position
     * is also the index into subsSKUS used at purchase time, so all four must keep the same length
     * and order. The displayed prices come from here, not from the queried product details.
     */
    private String months[] = {"1 month", "3 months", "6 months", "12 months"};
    private float prices[] = new float[]{19.99f, 45.99f, 69.99f, 99.99f};
    private String averagePrice[] = new String[]{"", "About $15.4 / month", "About $11.7/ month", "About $8.4 / month"};
    /**
     * One banner page per entry; its length also sets the number of indicator dots in
     * createIndicator.
     */
    private int bannerContentList[] = new int[]{R.string.payment_banner_tip_one, R.string.payment_banner_tip_two, R.string.payment_banner_tip_three};
    /**
     * Number of dots shown per group of banner pages.
     */
    private final int INDICATOR_COUNT = 3;
    private int mIndicatorSelectedResId = R.drawable.selected_radius;
    private int mIndicatorUnselectedResId = R.drawable.unselected_radius;
    private List<BannerBean> mData;

    private String TAG = "PaymentActivity";

    /**
     * The banner must be filled before its ViewPager gets the page listener. The dot row is drawn
     * once for page 0 here, because the listener only reacts to later page selections.
     */
    @Override
    protected void initUI() {
        initWindow();
        initBanner();
        initPaymentItem();

        indicatorImages = new ArrayList<>();
        indicatorSize = ScreenUtils.dpToPx(4);
        createIndicator(0);
        banner.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                createIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        initBasePay();

        // The two links are set at fixed character offsets into the tip's current text: 378 to 396
        // opens the terms page and 401 to the end opens the privacy page, and each range is also
        // tinted with the primary color. If the string resource changes, these offsets must be
        // updated, or setSpan throws when a range falls outside the text.
        SpannableString subTipBuilder = new SpannableString(tvSubTip.getText().toString());
        subTipBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("EXTRA_TARGET_PAGE", "EXTRA_SETTINGS_TERM_OF_USE");
                startActivity(intent);
            }
        }, 378, 396, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        subTipBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("EXTRA_TARGET_PAGE", "EXTRA_SETTINGS_PRIVACY_POLICY");
                startActivity(intent);
            }
        }, 401, subTipBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        subTipBuilder.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.colorPrimary)), 378, 396, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        subTipBuilder.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.colorPrimary)), 401, subTipBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets taps on a ClickableSpan reach its onClick; without it
        // the spans only render.
        tvSubTip.setMovementMethod(LinkMovementMethod.getInstance());
        tvSubTip.setText(subTipBuilder);

    }

    protected BillingClient billingClient;

    /**
     * Builds a new client each time it runs, including from the retry buttons, and registers this
     * activity for purchase updates. Pending purchases are enabled, and handlePurchase ignores
     * them until they reach PURCHASED.
     */
    private void initBasePay() {
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                // Only an OK setup goes on to the product lookup; any other code, and any later
                // disconnect, shows the retry view through the handler.
                if (responseCode == BillingResponseCode.OK) {
                    querySkuDetails();
                } else {
                    connectFailed();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connectFailed();
            }
        });
    }

    /**
     * Routes the failure through handler so the error view is updated on the handler's looper
     * thread rather than inside the billing callback.
     */
    private void connectFailed() {
        Message msg = new Message();
        msg.what = TAG_CONNECT_FAILED;
        handler.sendMessage(msg);
    }


    /**
     * Product ids indexed by plan position. Index 1, the three-month plan, is the default and
     * matches the item preselected in initPaymentItem.
     */
    private String[] subsSKUS = new String[]{"sub_one_month", "sub_three_months", "sub_six_months", "sub_one_year"};
    private int currentSelected = 1;
    /**
     * Filled by querySkuDetails and read by toBuyGooglepay; the handler treats an empty list as a
     * failed lookup.
     */
    protected List<ProductDetails> skuDetails = new ArrayList<>();

    /**
     * Looks up the same four ids twice: first as subscriptions, then, inside the first callback,
     * as in-app products, so the second query starts only after the first results are stored.
     * Matches are appended in subsSKUS order, with subscription entries before in-app ones, and
     * ids the store does not return are skipped. TAG_GET_SKU_DETAIL is posted only after both
     * queries finish.
     */
    private void querySkuDetails() {
        List<String> skuList = Arrays.asList(subsSKUS);
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (int i = 0; i < skuList.size(); i++) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(skuList.get(i))
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();

        billingClient.queryProductDetailsAsync(
                params,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        // For each id in order, the first product with that id is taken and the
                        // scan stops. For example, if only sub_three_months and sub_one_year come
                        // back, skuDetails gets those two in that order.
                        for (int i = 0; i < skuList.size(); i++) {
                            for (int j = 0; j < productDetailsList.size(); j++) {
                                if (skuList.get(i).equals(productDetailsList.get(j).getProductId())) {
                                    skuDetails.add(productDetailsList.get(j));
                                    break;
                                }
                            }
                        }

                        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                        for (int i = 0; i < skuList.size(); i++) {
                            products.add(QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(skuList.get(i))
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build());
                        }
                        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                                .setProductList(products)
                                .build();
                        billingClient.queryProductDetailsAsync(
                                params,
                                new ProductDetailsResponseListener() {
                                    public void onProductDetailsResponse(BillingResult billingResult,
                                                                         List<ProductDetails> productDetailsList) {

                                        for (int i = 0; i < skuList.size(); i++) {
                                            for (int j = 0; j < productDetailsList.size(); j++) {
                                                if (skuList.get(i).equals(productDetailsList.get(j).getProductId())) {
                                                    skuDetails.add(productDetailsList.get(j));
                                                    break;
                                                }
                                            }
                                        }

                                        // The handler decides the next step: if neither query
                                        // found anything, skuDetails is still empty and the retry
                                        // view is shown.
                                        Message msg = new Message();
                                        msg.what = TAG_GET_SKU_DETAIL;
                                        handler.sendMessage(msg);

                                    }
                                }
                        );
                    }
                }
        );
    }

    /**
     * Restores purchases the store already knows about: subscriptions first, then in-app purchases
     * inside that callback, merged into one list before any are handled. Entries with no product
     * id, an empty first id or a first id containing "boosts" are skipped. All others go through
     * handlePurchase, so each PURCHASED one is verified with the server again.
     */
    protected void queryHistoryOrder() {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        List<Purchase> unDealPurchasesList = new ArrayList<>();
                        unDealPurchasesList.addAll(list);
                        billingClient.queryPurchasesAsync(
                                QueryPurchasesParams.newBuilder()
                                        .setProductType(BillingClient.ProductType.INAPP)
                                        .build(),
                                new PurchasesResponseListener() {
                                    @Override
                                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                        unDealPurchasesList.addAll(list);
                                        for (int i = 0; i < unDealPurchasesList.size(); i++) {
                                            Purchase purchase = unDealPurchasesList.get(i);
                                            if (!purchase.getProducts().isEmpty() && !TextUtils.isEmpty(purchase.getProducts().get(0)) && !purchase.getProducts().get(0).contains("boosts")) {
                                                handlePurchase(purchase);
                                            }
                                        }
                                    }
                                }
                        );
                    }
                }
        );
        // This runs right after the first query is issued, not when its results arrive, so the
        // content view appears while the purchase lookup is still pending.
        mProgressCombine.showContent();
    }

    /**
     * Only purchases in the PURCHASED state are processed. An unacknowledged purchase is
     * acknowledged first and is passed on only if the acknowledgment returns OK; an already
     * acknowledged one is passed on directly. Both paths post the purchase to handler instead of
     * calling validatePurchase from the billing callback.
     */
    protected void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            Message msg = new Message();
                            msg.what = TAG_VERIFY_PAYMENT;
                            msg.obj = purchase;
                            handler.sendMessage(msg);
                        }

                    }
                });
            } else {
                Message msg = new Message();
                msg.what = TAG_VERIFY_PAYMENT;
                msg.obj = purchase;
                handler.sendMessage(msg);

            }
        }
    }

    /**
     * Message codes for handler: product lookup done, purchase ready to verify, and billing
     * connection failed.
     */
    private final int TAG_GET_SKU_DETAIL = 1;
    private final int TAG_VERIFY_PAYMENT = 2;
    private final int TAG_CONNECT_FAILED = 3;
    /**
     * Created in a field initializer, so it uses the looper of the thread that constructs the
     * activity, the main thread. View updates triggered by billing callbacks go through here.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == TAG_GET_SKU_DETAIL) {
                if (!skuDetails.isEmpty()) {
                    queryHistoryOrder();
                } else {
                    mProgressCombine.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initBasePay();
                        }
                    });
                }
            } else if (msg.what == TAG_VERIFY_PAYMENT) {
                // msg.obj carries the Purchase set in handlePurchase.
                Purchase purchase = ((Purchase) msg.obj);
                if (purchase != null) {
                    validatePurchase(purchase);
                }
            } else if (msg.what == TAG_CONNECT_FAILED) {
                mProgressCombine.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initBasePay();
                    }
                });
            }
            return false;
        }
    });

    /**
     * Checks that the purchase belongs to the signed-in user before asking the server to verify
     * it. If the developer payload is empty, the purchase's account identifiers must exist and
     * their account id must equal the current user id, which toBuyGooglepay sets when it launches
     * the flow. Otherwise the payload is parsed as PayExtraData and its username must match the
     * current user name. On a match, the first product id (or an empty string if there is none),
     * the token and the package name are sent to RestClient.verifyPurchase.
     */
    private void validatePurchase(Purchase purchase) {
        mProgressCombine.showLoading();

        String purchaseExternalId = purchase.getDeveloperPayload();
        PayExtraData payExtraData = JSON.parseObject(purchaseExternalId, PayExtraData.class);
        if (TextUtils.isEmpty(purchaseExternalId)) {
            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
            if (accountIdentifiers == null) {
                ToastUtils.textToast(this, R.string.payment_fail_2_pay);
                closeLoadingDialog();
                return;
            }
            // A user id mismatch returns without the failure toast that the other branches show.
            if (!TgerApp.getCurrentUser().getData().getUserId().equals(accountIdentifiers.getObfuscatedAccountId())) {
                closeLoadingDialog();
                return;
            }
        } else {
            if (!payExtraData.username.equals(TgerApp.getCurrentUser().getData().getUserName())) {
                ToastUtils.textToast(this, R.string.payment_fail_2_pay);
                closeLoadingDialog();
                return;
            }
        }
        verifyPaymentCall = RestClient.verifyPurchase(purchase.getProducts().size() > 0 ? purchase.getProducts().get(0) : "", purchase.getPurchaseToken(), purchase.getPackageName());
        verifyPaymentCall.enqueue(new CustomCallBack<PaymentResponse>() {
            @Override
            public void onSuccess(Call call, PaymentResponse response) {
                // Success marks the cached user as a member, saves it, notifies listeners through
                // UpgradeSuccessEvent and closes the screen. onFinish shows the content view again
                // after success or failure.
                UserInfoBean userInfoBean = TgerApp.getCurrentUser();
                userInfoBean.getData().setMember(1);
                TgerApp.saveUser(userInfoBean);
                EventUtils.post(new UpgradeSuccessEvent());
                finish();
            }

            @Override
            public void onError(BaseBean bean) {

            }

            @Override
            public void onFailure(Call call, Throwable throwable) {
                super.onFailure(call, throwable);
            }

            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
                mProgressCombine.showContent();
            }
        });
    }

    /**
     * Builds one item per price, so the prices array sets the count. Item 1 is preselected to
     * agree with currentSelected's starting value. Taps only update currentSelected; nothing is
     * bought until continue is pressed. Items are laid out in a two-column grid.
     */
    private void initPaymentItem() {
        paymentItemList = new ArrayList<>();
        for (int i = 0; i < prices.length; i++) {
            PaymentItemBean paymentItemBean = new PaymentItemBean();
            paymentItemBean.setMonth(months[i]);
            paymentItemBean.setPrice(prices[i]);
            paymentItemBean.setAverageMonth(averagePrice[i]);
            paymentItemList.add(paymentItemBean);
        }
        paymentItemList.get(1).setSelect(true);
        mAdapter = new PaymentAdapter(this, paymentItemList);
        mAdapter.setPaymentItemClickListener(new PaymentAdapter.PaymentItemClickListener() {
            @Override
            public void payItemClick(int position) {
                currentSelected = position;
            }
        });
        payItemList.setAdapter(mAdapter);
        payItemList.setLayoutManager(new GridLayoutManager(this, 2));
    }

    /**
     * Each banner page gets its text from bannerContentList and the same head image. Auto-scroll
     * then starts with a zoom-in selection animation.
     */
    private void initBanner() {
        mData = new ArrayList<>();
        for (int i = 0; i < bannerContentList.length; i++) {
            BannerBean bannerBean = new BannerBean();
            bannerBean.setContent(ViewUtils.getString(bannerContentList[i]));
            bannerBean.setHeadImg(R.drawable.icon_payment_banner_one);
            mData.add(bannerBean);
        }
        banner.setSource(mData)
                .setSelectAnimClass(ZoomInEnter.class)
                .startScroll();
    }

    /**
     * Redraws the dot row from scratch for the selected page. Pages are shown in groups of
     * INDICATOR_COUNT; with more pages than that, the last group shows only the remainder. For
     * example, with 7 pages and index 6, 6/3 equals 7/3, so realCount becomes 1 and no dots are
     * drawn, because a single dot is skipped. With the current 3 pages and index 2, three dots are
     * drawn: the third is the wide 14 by 4 dp selected bar and the others are 4 dp squares.
     */
    private void createIndicator(int index) {
        if (mContext == null) {
            return;
        }
        indicatorImages.clear();
        circleIndicator.removeAllViews();
        int realCount = bannerContentList.length;
        if (realCount > INDICATOR_COUNT) {
            if (index / INDICATOR_COUNT == realCount / INDICATOR_COUNT) {
                realCount %= INDICATOR_COUNT;
            } else {
                realCount = INDICATOR_COUNT;
            }
        }
        if (realCount > 1) {
            for (int i = 0; i < realCount; i++) {
                LinearLayout.LayoutParams layoutParams;
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (i == index % INDICATOR_COUNT) {
                    imageView.setImageDrawable(ViewUtils.getDrawable(mIndicatorSelectedResId));
                    layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dip2px(14), ScreenUtils
                            .dip2px(4));
                } else {
                    imageView.setImageDrawable(ViewUtils.getDrawable(mIndicatorUnselectedResId));
                    layoutParams = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
                }
                indicatorImages.add(imageView);
                layoutParams.rightMargin = ScreenUtils.dpToPx(6);
                circleIndicator.addView(imageView, layoutParams);
            }
        }
    }

    /**
     * Stretches the window to fill the screen in both directions.
     */
    private void initWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    /**
     * ivCancel and topView close the screen. tvContinue starts the purchase for the plan last
     * tapped, or for plan 1 by default.
     */
    @Override
    @OnClickEvent(ids = {"ivCancel", "topView", "tvContinue"})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCancel:
            case R.id.topView:
                finish();
                break;
            case R.id.tvContinue:
                toBuyGooglepay(currentSelected);
                break;
        }
    }

    /**
     * Does nothing until the product lookup has filled skuDetails, or if the chosen id was not
     * found. The scan has no break, so if both queries returned an id, the later in-app entry is
     * used. For subscriptions, the first offer token is attached; in-app products have no
     * subscription offers and skip this step. The user id is set as both the account id and the
     * profile id, and validatePurchase later compares against the account id.
     */
    public void toBuyGooglepay(int currentSelected) {
        if (skuDetails != null && !skuDetails.isEmpty()) {
            String needBuySku = subsSKUS[currentSelected];
            ProductDetails productDetails = null;
            for (int i = 0; i < skuDetails.size(); i++) {
                if (needBuySku.equals(skuDetails.get(i).getProductId())) {
                    productDetails = skuDetails.get(i);
                }
            }
            if (productDetails != null) {
                ProductDetailsParams.Builder productDetailsParamsBuilder = ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails);
                if (productDetails.getSubscriptionOfferDetails() != null && productDetails.getSubscriptionOfferDetails().size() > 0) {
                    productDetailsParamsBuilder.setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
                }
                List<ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(productDetailsParamsBuilder.build());
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setObfuscatedAccountId(TgerApp.getCurrentUser().getData().getUserId())
                        .setObfuscatedProfileId(TgerApp.getCurrentUser().getData().getUserId())
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();
                billingClient.launchBillingFlow(this, billingFlowParams);
            }
        }

    }

    /**
     * Cancels any pending verification request when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (verifyPaymentCall != null) {
            verifyPaymentCall.cancel();
        }
    }


    /**
     * Receives results of launchBillingFlow. An OK result sends each purchase through
     * handlePurchase. ITEM_ALREADY_OWNED only shows a toast, and other codes, such as a user
     * cancel, are ignored.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED) {
            ToastUtils.textToast(ViewUtils.getString(R.string.error_sub));
        }
    }
}
