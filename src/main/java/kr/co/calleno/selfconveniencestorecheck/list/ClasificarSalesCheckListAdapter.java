/*
 * Supplies ListView rows for per-classification sales, one row per ClasificarSalesCheckListItem in
 * the list the caller passes in. getView inflates clasificar_sales_check_item only when the list
 * view offers no recycled row, caches the main layout and four text views in a ViewHolder stored
 * as the view's tag, then fills them from the item at that position. The caller's list is kept by
 * reference, not copied, so the count and contents follow later changes made to it.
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

public class ClasificarSalesCheckListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ClasificarSalesCheckListItem> mListItem;
    /**
     * Holds the holder of the row most recently bound; getView reassigns it on every call before
     * using it, so it carries nothing from one row to the next.
     */
    private ViewHolder mViewHolder;
    private LayoutInflater mInflater;
    
    public ClasificarSalesCheckListAdapter(Context context, ArrayList<ClasificarSalesCheckListItem> list) {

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
        
        // A null convertView means no recycled row is available; otherwise the holder saved in the
        // tag spares repeating the findViewById lookups.
        if(convertView == null)
        {
            convertView = mInflater.inflate(R.layout.clasificar_sales_check_item, parent, false);
            
            mViewHolder = new ViewHolder();
            mViewHolder.mMain               = convertView.findViewById(R.id.ll_main);
            mViewHolder.mClasificarCode     = convertView.findViewById(R.id.tv_clasificar_code);
            mViewHolder.mClasificarName     = convertView.findViewById(R.id.tv_clasificar_name);
            mViewHolder.mClasificarCount    = convertView.findViewById(R.id.tv_clasificar_count);
            mViewHolder.mClasificarSales    = convertView.findViewById(R.id.tv_clasificar_price);
            
            convertView.setTag(mViewHolder);
        }
        else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        
        ClasificarSalesCheckListItem temp = mListItem.get(position);
        
        // Stripes rows by position: 0, 2 and 4 get white while 1, 3 and 5 get
        // request_quick_tr_color. Both branches must set a colour because a recycled row keeps
        // whatever colour its previous position gave it.
        if(position % 2 == 0) {
            
            mViewHolder.mMain.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        else {
            
            mViewHolder.mMain.setBackgroundColor(mContext.getResources().getColor(R.color.request_quick_tr_color));
        }
        
        // The item fields are Strings, so setText shows them as text; an int passed here would
        // instead be looked up as a string resource id.
        mViewHolder.mClasificarCode.setText(temp.ClasificarCode);
        mViewHolder.mClasificarName.setText(temp.ClasificarName);
        mViewHolder.mClasificarCount.setText(temp.ClasificarCount);
        mViewHolder.mClasificarSales.setText(temp.ClasificarSales);
        
        return convertView;
    }
    
    public class ViewHolder
    {
        public LinearLayout mMain;
        
        public TextView mClasificarCode;
        public TextView mClasificarName;
        public TextView mClasificarCount;
        public TextView mClasificarSales;
    }
}
