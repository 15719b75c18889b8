package com.daltenix.magic.vidmakerr;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.LocalAdAdapter;
import app.model.AdItem;
import app.model.AdListResponse;
import app.network.ApiClient;
import app.network.ApiService;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen with a back button, a banner ad, and a horizontal list of ad items fetched over the
 * network once per creation.
 */
public class IVF_Act_Howtouse extends AppCompatActivity{


    public ImageView ivf_back;
    //retrofit
    public List<AdItem> adItems = new ArrayList<AdItem>();
    public RecyclerView adsRecyclerView;
    public AdListResponse adListResponse;
    public LocalAdAdapter adAdapter;

    //fb ads
    public AdView bannerAd;
    public com.google.android.gms.ads.AdView adMobBanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ivf_howto_act);


        //----init id-----
        ivf_back=findViewById(R.id.ivf_img_back);
        ivf_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //fb ads
        // Instantiate an AdView object.
        bannerAd = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.fb_banner_ads);

        // Add the ad view to your activity layout
        adContainer.addView(bannerAd);

        // Fall back to an AdMob banner when the Facebook banner fails
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                adMobBanner = findViewById(R.id.admob_baner);
                adMobBanner.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adMobBanner.loadAd(adRequest);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Request an ad
        bannerAd.loadAd();

        adsRecyclerView = findViewById(R.id.ivf_rec_ads_local);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        adsRecyclerView.setLayoutManager(linearLayoutManager); // Attach the layout manager to the recycler view
        // The adapter is built on the same adItems list that the network callback later appends
        // to. Filling the list and notifying is enough; the adapter is never replaced.
        adAdapter = new LocalAdAdapter(getApplicationContext(), adItems);
        adsRecyclerView.setAdapter(adAdapter);

        Retrofit retrofit = ApiClient.createRetrofit();
        ApiService service = retrofit.create(ApiService.class);

        //  ==== get app list in json ====
        Call<AdListResponse> adListCall = service.getConfig("http://api.example/" + "local.php");

        // The request is asynchronous, so the list starts empty and fills when the response
        // arrives. On failure the stack trace is only logged and the list stays empty.
        adListCall.enqueue(new Callback<AdListResponse>() {
            @Override
            public void onResponse(Call<AdListResponse> call, Response<AdListResponse> response) {
                // A null body skips the update and leaves the list as it was.
                if(response.body()!=null) {
                    try {

                        adListResponse=response.body();
                        // addAll appends rather than replaces. This works because only one request
                        // is made per onCreate.
                        adItems.addAll(adListResponse.items);
                        adAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AdListResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });

    }
}
