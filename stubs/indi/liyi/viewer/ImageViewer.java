// Stand-in for the unserved library indi.liyi:viewer: a small working replacement written from
// this app's calls.
package indi.liyi.viewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import indi.liyi.viewer.listener.OnItemChangedListener;
import indi.liyi.viewer.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/** Full-screen pager of images, one ImageView per page, with an optional "n/m" index. */
public class ImageViewer extends FrameLayout {

    private final ViewPager viewPager;
    private final TextView indexView;
    private final List<ViewData> viewData = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnItemClickListener itemClickListener;
    private OnItemChangedListener itemChangedListener;

    public ImageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex();
                if (itemChangedListener != null) {
                    itemChangedListener.onItemChanged(position, viewData.get(position));
                }
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indexView = new TextView(context);
        indexView.setTextColor(Color.WHITE);
        addView(indexView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void imageData(List<?> data) {
        viewData.clear();
        for (Object src : data) {
            viewData.add(new ViewData(src));
        }
        refresh();
    }

    public void imageLoader(ImageLoader loader) {
        imageLoader = loader;
        refresh();
    }

    public void showIndex(boolean show) {
        indexView.setVisibility(show ? VISIBLE : GONE);
    }

    public void overlayStatusBar(boolean overlay) {
        setFitsSystemWindows(!overlay);
    }

    public void watch(int position) {
        int start = Math.max(0, Math.min(position, viewData.size() - 1));
        viewPager.setCurrentItem(start, false);
        updateIndex();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        itemChangedListener = listener;
    }

    public List<ViewData> getViewData() {
        return viewData;
    }

    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    private void refresh() {
        viewPager.getAdapter().notifyDataSetChanged();
        updateIndex();
    }

    private void updateIndex() {
        indexView.setText(viewData.isEmpty() ? "" : (getCurrentPosition() + 1) + "/" + viewData.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, imageView);
                }
            });
            if (imageLoader != null) {
                imageLoader.displayImage(viewData.get(position).getImageSrc(), imageView, null);
            }
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
