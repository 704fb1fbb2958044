/*
 * Supplies ListView rows for daily sales, one per DaySalesCheckListItem, showing the date and the
 * total, card, cash and other amounts. getView inflates day_sales_check_item only when no recycled
 * row is offered, caches the main layout and five text views in a ViewHolder kept as the view's
 * tag, then stripes and fills them from the item at that position. The list passed in is kept by
 * reference, not copied.
 */
package kr.co.calleno.selfconveniencestorecheck.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.calleno.selfconveniencestorecheck.R;

public class DaySalesCheckListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<DaySalesCheckListItem> mListItem;
    /**
     * Reassigned at the start of every getView call, so it only ever refers to the holder being
     * bound at that moment.
     */
    private ViewHolder mViewHolder;
    private LayoutInflater mInflater;
    
    public DaySalesCheckListAdapter(Context context, ArrayList<DaySalesCheckListItem> list) {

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
            // Passing the parent with false lets the row take its layout params from the list view
            // without being attached, since the list view attaches rows itself.
            convertView = mInflater.inflate(R.layout.day_sales_check_item, parent, false);
            
            mViewHolder = new ViewHolder();
            mViewHolder.mMain           = convertView.findViewById(R.id.ll_main);
            mViewHolder.mSalesDate      = convertView.findViewById(R.id.tv_sales_date);
            mViewHolder.mTotalSales     = convertView.findViewById(R.id.tv_total_sales);
            mViewHolder.mCardSales      = convertView.findViewById(R.id.tv_card_sales);
            mViewHolder.mCashSales      = convertView.findViewById(R.id.tv_cash_sales);
            mViewHolder.mEtcSales       = convertView.findViewById(R.id.tv_etc_sales);
            
            convertView.setTag(mViewHolder);
        }
        else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        
        DaySalesCheckListItem temp = mListItem.get(position);
        
        // Even positions get white and odd ones request_quick_tr_color; setting both cases clears
        // the colour a recycled row brings from its old position.
        if(position % 2 == 0) {
            
            mViewHolder.mMain.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        else {
            
            mViewHolder.mMain.setBackgroundColor(mContext.getResources().getColor(R.color.request_quick_tr_color));
        }
        
        mViewHolder.mSalesDate.setText(temp.salesDate);
        mViewHolder.mTotalSales.setText(temp.totalSales);
        mViewHolder.mCardSales.setText(temp.cardSales);
        mViewHolder.mCashSales.setText(temp.cashSales);
        mViewHolder.mEtcSales.setText(temp.etcSales);
        
        return convertView;
    }
    
    public class ViewHolder
    {
        public LinearLayout mMain;
        
        public TextView mSalesDate;
        public TextView mTotalSales;
        public TextView mCardSales;
        public TextView mCashSales;
        public TextView mEtcSales;
    }
}
