/*
 * Shows a swipeable set of help images with a page indicator and a back button. onCreate binds the
 * views, builds one ImageView per drawable in imageArray through the inner adapter, sizes the
 * indicator to the same count and links it to the pager; the back button just finishes the
 * activity.
 */
package com.valdelix.macrochip.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.IndicatorView;
import com.valdelix.macrochip.R;

import java.util.ArrayList;
import java.util.List;

public class HelpImagePageActivity extends BaseActivity{

    @Bind(R.id.content_vp)
    ViewPager contentVp;
    @Bind(R.id.back_btn)
    CustomButton backBtn;
    @Bind(R.id.indicatorView)
    IndicatorView indicatorView;

    /**
     * Page order follows this array, and its length also sets the indicator size, so adding an
     * image here updates both.
     */
    private int[] imageArray = new int[]{
            R.drawable.img_help1
            , R.drawable.img_help2
            , R.drawable.img_help3
            , R.drawable.img_help4
            , R.drawable.img_help_en_01
            , R.drawable.img_help_en_02
    };

    /**
     * Inner rather than static because it calls the activity's getContext to build its views.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        private List<View> mListViews = new ArrayList<>();

        /**
         * Creates every page up front, so each ImageView is reused whenever its page is shown
         * again.
         */
        public MyViewPagerAdapter(int[] ids) {
            for (int id : ids) {
                ImageView imageView = new ImageView(getContext());
                imageView.setBackgroundResource(id);
                mListViews.add(imageView);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));//删除页卡
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {  //这个方法用来实例化页卡
            // The view added is the same object returned, which lets isViewFromObject match pages
            // by identity.
            container.addView(mListViews.get(position), 0);//添加页卡
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();//返回页卡的数量
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_help_image_page);
        ButterKnife.bind(this);

        contentVp.setAdapter(new MyViewPagerAdapter(imageArray));
        indicatorView.setSize(imageArray.length);
        indicatorView.bindViewPager(contentVp);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
