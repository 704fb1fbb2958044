/*
 * Supplies ListView rows naming each ConvenienceStoreListItem, with both the whole row and its
 * settings button clickable. getView reuses or inflates convenience_store_item, caches the views
 * in a ViewHolder tag, stripes the name and attaches the listener given through
 * setOnClickListener. The listener is read at bind time, so it should be registered before the
 * list is shown; rows already bound keep whichever listener they received.
 */
package kr.co.calleno.selfconveniencestorecheck.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.calleno.selfconveniencestorecheck.R;

public class ConvenienceStoreListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ConvenienceStoreListItem> mListItem;
    private ViewHolder mViewHolder;
    private LayoutInflater mInflater;
    
    /**
     * Shared by every row's layout and settings button; the clicked view's Integer tag tells the
     * handler which position was clicked.
     */
    private View.OnClickListener mOnClickListener;
    
    public ConvenienceStoreListAdapter(Context context, ArrayList<ConvenienceStoreListItem> list) {

        mContext = context;
        mInflater  = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListItem  = list;
    }

    @Override
    public int getCount() {
        
        return mListItem.size();
    }

    @Override
    public Object getItem(int position) {
        
        return mListItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        if(convertView == null)
        {
            convertView = mInflater.inflate(R.layout.convenience_store_item, parent, false);
            
            mViewHolder = new ViewHolder();
            mViewHolder.mConvenienceStore       = convertView.findViewById(R.id.ll_main);
            mViewHolder.mConvenienceStoreName   = convertView.findViewById(R.id.tv_title);
            mViewHolder.mSetting                = convertView.findViewById(R.id.bt_setting);
            
            convertView.setTag(mViewHolder);
        }
        else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        
        ConvenienceStoreListItem temp = mListItem.get(position);
        
        // Here the stripe colour goes on the name text view rather than the whole row: even
        // positions white, odd positions request_quick_tr_color.
        if(position % 2 == 0) {
            
            mViewHolder.mConvenienceStoreName.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        else {
            
            mViewHolder.mConvenienceStoreName.setBackgroundColor(mContext.getResources().getColor(R.color.request_quick_tr_color));
        }
        
        mViewHolder.mConvenienceStoreName.setText(temp.store_name);
        // Tags are rewritten on each bind because a recycled row would otherwise still carry the
        // position of the item it last showed; a row moved from position 3 to 11 must report 11.
        mViewHolder.mConvenienceStore.setTag(position);
        mViewHolder.mSetting.setTag(position);
        
        mViewHolder.mConvenienceStore.setOnClickListener(mOnClickListener);
        mViewHolder.mSetting.setOnClickListener(mOnClickListener);
        
        return convertView;
    }
    
    public void setOnClickListener(View.OnClickListener onClickListener)
    {
        mOnClickListener = onClickListener;
    }
    
    public class ViewHolder
    {
        public LinearLayout mConvenienceStore;
        
        public TextView mConvenienceStoreName;
        public Button mSetting;
    }
}
