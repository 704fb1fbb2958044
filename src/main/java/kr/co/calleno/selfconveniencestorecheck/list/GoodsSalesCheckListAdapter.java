/*
 * Supplies ListView rows for per-product sales, one per GoodsSalesCheckListItem, showing barcode,
 * name, unit price, quantity sold and sales amount. getView recycles or inflates
 * goods_sales_check_item, keeps the looked-up views in a ViewHolder set as the row's tag, then
 * applies the alternating background and copies the item's strings into the views. Values are
 * shown exactly as stored; the adapter does no formatting or arithmetic.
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

public class GoodsSalesCheckListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<GoodsSalesCheckListItem> mListItem;
    private ViewHolder mViewHolder;
    private LayoutInflater mInflater;
    
    public GoodsSalesCheckListAdapter(Context context, ArrayList<GoodsSalesCheckListItem> list) {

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
            convertView = mInflater.inflate(R.layout.goods_sales_check_item, parent, false);
            
            mViewHolder = new ViewHolder();
            mViewHolder.mMain           = convertView.findViewById(R.id.ll_main);
            // The barcode goes into tv_menu_code and the name into tv_menu_name, so the layout ids
            // and holder fields use different names for the same columns.
            mViewHolder.mBarCode        = convertView.findViewById(R.id.tv_menu_code);
            mViewHolder.mGoodsName      = convertView.findViewById(R.id.tv_menu_name);
            mViewHolder.mUnitPrice      = convertView.findViewById(R.id.tv_unit_price);
            mViewHolder.mSalesNumber    = convertView.findViewById(R.id.tv_sales_number);
            mViewHolder.mSalesPrice     = convertView.findViewById(R.id.tv_selling_price);
            
            convertView.setTag(mViewHolder);
        }
        else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        
        GoodsSalesCheckListItem temp = mListItem.get(position);
        
        // Stripes by parity, for example position 4 is white and position 5
        // request_quick_tr_color; both branches are needed since reused rows keep their last
        // colour.
        if(position % 2 == 0) {
            
            mViewHolder.mMain.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        else {
            
            mViewHolder.mMain.setBackgroundColor(mContext.getResources().getColor(R.color.request_quick_tr_color));
        }
        
        // Strings are passed to setText as text; an int field here would be looked up as a string
        // resource id instead.
        mViewHolder.mBarCode.setText(temp.barCode);
        mViewHolder.mGoodsName.setText(temp.goodsName);
        mViewHolder.mUnitPrice.setText(temp.unitPrice);
        mViewHolder.mSalesNumber.setText(temp.salesNumber);
        mViewHolder.mSalesPrice.setText(temp.salesPrice);
        
        return convertView;
    }
    
    public class ViewHolder
    {
        public LinearLayout mMain;
        
        public TextView mBarCode;
        public TextView mGoodsName;
        public TextView mUnitPrice;
        public TextView mSalesNumber;
        public TextView mSalesPrice;
    }
}
