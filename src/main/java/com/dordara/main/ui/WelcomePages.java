/*
 * Shows a four-page introduction that the launch screen opens on a first launch. GuidePagerAdapter
 * inflates each page fresh: pages 0 to 2 show a bundled image, and page 3 plays a looping frame
 * animation and holds a start button. The button logs in automatically, sets the new-version sign
 * to "0", opens the favorites chooser with shouldJumpToNextPage true and pageCodeToJumpNext 0, and
 * closes this screen. Selecting a page clicks the radio button at the same index, so the indicator
 * follows the pager.
 */
package com.dordara.main.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.main.BaseActivity;
import com.dordara.userOperations.favoritesChoosing.view.FavoriteChoosing;

public class WelcomePages extends BaseActivity {
    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private GuidePagerAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_pages);
        viewPager=(ViewPager) findViewById(R.id.viewPagerForWelcome);
        adapter=new GuidePagerAdapter();
        viewPager.setAdapter(adapter);
        // The listener reads radioGroup only when a page is selected, so assigning the group on
        // the next line is early enough.
        viewPager.setOnPageChangeListener(pageChangeListener);
        radioGroup=(RadioGroup)findViewById(R.id.welcome_radio_group);




    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_welcome_pages, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    private class GuidePagerAdapter extends PagerAdapter{
        @Override
        public int getCount() {
            // Fixed at four, matching cases 0 to 3 below. Raising it without a new case leaves
            // layoutId at 0, and inflating that id fails.
            return 4;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are not cached; removing the view lets a later instantiateItem inflate a new
            // one.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater=getLayoutInflater();
            View animationPageView=null;
            int layoutId=0;
            int imageId=0;
            // Each case pairs a layout with a drawable; page 3 has no drawable because it shows
            // the animation instead.
            switch(position){
                case 0:
                    layoutId=R.layout.welcome_page_page0;
                    imageId=R.drawable.a;
                    break;
                case 1:
                    layoutId=R.layout.welcome_page_page1;
                    imageId=R.drawable.b;
                    break;
                case 2:
                    layoutId=R.layout.welcome_page_page2;
                    imageId=R.drawable.c;
                    break;

                case 3:
                    layoutId=R.layout.welcome_page_animation;
                    break;
            }

            // Inflated with a null root, so the container's layout params are not applied during
            // inflation.
            View pageView=inflater.inflate(layoutId, null);

            if(position!=3) {
                ImageView pagContentView = (ImageView) pageView.findViewById(R.id.ivPageContent);
                ImageLoader.getInstance().displayImage("drawable://" + imageId, pagContentView);
            }else{
                animationPageView=pageView;
                ImageView content=(ImageView) animationPageView.findViewById(R.id.ivAnimationContent);
                // The frame animation is set as the background, then read back as an
                // AnimationDrawable so it can be controlled.
                content.setBackgroundResource(R.drawable.anim_favorite);
                final AnimationDrawable animation=(AnimationDrawable) content.getBackground();
                // Not one-shot, so the frames loop until the button stops them, and each new
                // instantiation of page 3 starts a fresh animation.
                animation.setOneShot(false);
                animation.start();
                Button btn=(Button) animationPageView.findViewById(R.id.btnToStart);
                btn.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view){
                        // Stopping first halts the loop before this screen finishes.
                        if(animation.isRunning()){
                            animation.stop();
                        }
                        MyApplication application=MyApplication.getInstance();
                        application.autoLogin();
                        application.setNewVersionSign("0");
                        Intent intent=new Intent(WelcomePages.this, FavoriteChoosing.class);
                        intent.putExtra("shouldJumpToNextPage",true);
                        intent.putExtra("pageCodeToJumpNext",0);
                        startActivity(intent);
                        finish();
                    }
                });
            }

            // The view returned here is the object isViewFromObject compares and destroyItem later
            // removes.
            container.addView(pageView,0);
            return pageView;
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener(){

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Positions 0 to 3 click the radio child with the same index; any other position is
            // ignored.
            switch(i){
                case 0:
                    radioGroup.getChildAt(0).performClick();
                    break;
                case 1:
                    radioGroup.getChildAt(1).performClick();
                    break;
                case 2:
                    radioGroup.getChildAt(2).performClick();
                    break;
                case 3:
                    radioGroup.getChildAt(3).performClick();
                    break;
            }


        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
}
