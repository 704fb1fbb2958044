/*
 * Supplies ListView rows for the line items of one receipt, one per ReceiptCheckDetailListItem,
 * showing product name, unit price, quantity and amount. getView reuses a recycled
 * receipt_check_detail_item row when offered, otherwise inflates one and stores a ViewHolder of
 * its views as the tag, then stripes and fills it. The adapter attaches no click handling to the
 * rows.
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

public class ReceiptCheckDetailListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ReceiptCheckDetailListItem> mListItem;
    private ViewHolder mViewHolder;
    private LayoutInflater mInflater;
    
    public ReceiptCheckDetailListAdapter(Context context, ArrayList<ReceiptCheckDetailListItem> list) {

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
        
        // The ViewHolder set as the tag here is what the else branch reads back when the list view
        // returns this row for reuse.
        if(convertView == null)
        {
            convertView = mInflater.inflate(R.layout.receipt_check_detail_item, parent, false);
            
            mViewHolder = new ViewHolder();
            
            mViewHolder.mMain           = convertView.findViewById(R.id.ll_main);
            mViewHolder.mGoodsName      = convertView.findViewById(R.id.tv_detail_goods_name);
            mViewHolder.mUnitPrice      = convertView.findViewById(R.id.tv_detail_unit_price);
            mViewHolder.mSalesNumber    = convertView.findViewById(R.id.tv_detail_sales_number);
            mViewHolder.mSalesPrice     = convertView.findViewById(R.id.tv_detail_selling_price);
            
            convertView.setTag(mViewHolder);
        }
        else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        
        ReceiptCheckDetailListItem temp = mListItem.get(position);
        
        // Position 0 is white, 1 request_quick_tr_color, 2 white again; both cases set a colour so
        // reused rows lose their old stripe.
        if(position % 2 == 0) {
            
            mViewHolder.mMain.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        else {
            
            mViewHolder.mMain.setBackgroundColor(mContext.getResources().getColor(R.color.request_quick_tr_color));
        }
        
        // Each string is shown as stored; the adapter does not compute the amount from unit price
        // and quantity.
        mViewHolder.mGoodsName.setText(temp.goodsName);
        mViewHolder.mUnitPrice.setText(temp.unitPrice);
        mViewHolder.mSalesNumber.setText(temp.salesNumber);
        mViewHolder.mSalesPrice.setText(temp.salesPrice);
        
        return convertView;
    }
    
    public class ViewHolder
    {
        public LinearLayout mMain;
        
        public TextView mGoodsName;
        public TextView mUnitPrice;
        public TextView mSalesNumber;
        public TextView mSalesPrice;
    }
}
