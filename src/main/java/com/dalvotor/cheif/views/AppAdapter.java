/*
 * Supplies one page of up to six grid cells, each showing an image loaded by ImageDownloader and a
 * caption with a colored background. The constructor copies the same slice, from page*6 up to
 * page*6+6, out of three parallel lists of image sources, captions and color codes, so one
 * position indexes all three. getCount follows only the image list, so the caption and color lists
 * must be at least as long for that page. Cell size comes from ObjectBookedActivity.pageHeight at
 * construction, so that value must be set before an adapter is built.
 */
package com.dalvotor.cheif.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotor.cheif.activity.ObjectBookedActivity;
import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.models.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页显示的图标列表
 */
public class AppAdapter extends BaseAdapter {

    private Context mContext;
    private List<Object> mList = new ArrayList<Object>();
    private List<String> strings = new ArrayList<String>();
    private List<Integer> color = new ArrayList<Integer>();
    int index = 0;
    int indexEnd = 0;
    /**
     * Slice size used for every page; page 2, for example, covers source indices 12 to 17.
     */
    public static final int APP_PAGE_SIZE = 6;
    int height = 200;

    public AppAdapter(Context context, List<Object> list, List<String> stringList, List<Integer> colorList, int page) {
        mContext = context;
        imageDownloader = new ImageDownloader(context);
        // 起始位置从第几个开始
        index = page * APP_PAGE_SIZE;
        // 结束位置到第几个
        indexEnd = index + APP_PAGE_SIZE;
        // Square cell side: 40 pixels are taken off the page height and the rest is split into
        // three, so a pageHeight of 940 gives 300.
        height = (ObjectBookedActivity.pageHeight - 40) / 3;
        // 防止最后一页的个数不足6个
        for (int i = index; i < list.size(); i++) {
            if (i < indexEnd) {
                mList.add(list.get(i));
            } else {
                break;
            }
        }
        // index and indexEnd are reset to the same values before each list so the three slices
        // line up by position.
        index = page * APP_PAGE_SIZE;
        indexEnd = index + APP_PAGE_SIZE;
        for (int i = index; i < stringList.size(); i++) {
            if (i < indexEnd) {
                strings.add(stringList.get(i));
            } else {
                break;
            }
        }
        index = page * APP_PAGE_SIZE;
        indexEnd = index + APP_PAGE_SIZE;
        for (int i = index; i < colorList.size(); i++) {
            if (i < indexEnd) {
                color.add(colorList.get(i));
            } else {
                break;
            }
        }

    }

    /**
     * Holder kept as the cell view's tag so a recycled view skips the findViewById lookups.
     */
    class AppItem {
        ImageView itemImage;
        TextView itemText;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int pos) {
        return mList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }


    /**
     * Created in the constructor with the adapter's context and reused for every cell's image
     * load.
     */
    ImageDownloader imageDownloader;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppItem appItem;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.app_item, null);
            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.object_item_layout);
            appItem = new AppItem();
            appItem.itemImage = (ImageView) convertView.findViewById(R.id.item_image);
            appItem.itemText = (TextView) convertView.findViewById(R.id.item_text);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();

            // Forces the cell layout to a square whose side is the height computed in the
            // constructor.
            lp.width = height;
            lp.height = height;
            System.out.println("-------->>" + lp.height);
            layout.setLayoutParams(lp);
            // Color codes 0 to 5 pick object_color1 to object_color6; any other code leaves the
            // caption background as inflated.
            if (color.get(position) == 0) {
                appItem.itemText.setBackgroundResource(R.color.object_color1);
            }
            if (color.get(position) == 1) {
                appItem.itemText.setBackgroundResource(R.color.object_color2);
            }
            if (color.get(position) == 2) {
                appItem.itemText.setBackgroundResource(R.color.object_color3);
            }
            if (color.get(position) == 3) {
                appItem.itemText.setBackgroundResource(R.color.object_color4);
            }
            if (color.get(position) == 4) {
                appItem.itemText.setBackgroundResource(R.color.object_color5);
            }
            if (color.get(position) == 5) {
                appItem.itemText.setBackgroundResource(R.color.object_color6);
            }

            convertView.setTag(appItem);
        } else {
            appItem = (AppItem) convertView.getTag();
        }
        // The source object is turned into a String by concatenation, so a null entry becomes the
        // text "null".
        imageDownloader.download(mList.get(position) + "", appItem.itemImage);
        appItem.itemText.setText(strings.get(position) + "");
        return convertView;
    }

}
