/*
 * Same row pattern as CharacteristicAdapter, but over CharacteristicBean2 items and another
 * layout, showing each item's image and name. getView inflates a row once, applies the shadow
 * helper to its shadow container and caches the views in a tag. Every bind loads the image through
 * the shared ImageLoader and sets the name text. notifyDateSet swaps the list and redraws.
 */
package telveren.app.com.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.CharacteristicBean2;
import telveren.app.com.myapplication.tools.ShadowView;

public class CharacteristicAdapter2 extends BaseAdapter {
    private List<CharacteristicBean2> characteristicBean2s;
    private Context context;

    public CharacteristicAdapter2(List<CharacteristicBean2> characteristicBean2s, Context context) {
        this.characteristicBean2s = characteristicBean2s;
        this.context = context;
    }

    /**
     * Keeps the new list by reference and redraws every row from it.
     */
    public void notifyDateSet(List<CharacteristicBean2> characteristicBean2s){
        this.characteristicBean2s = characteristicBean2s;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return characteristicBean2s.size();
    }

    @Override
    public Object getItem(int position) {
        return characteristicBean2s.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id shifts when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CharacViewHolder viewHolder = null;

        if(convertView == null){
            viewHolder = new CharacViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.unsuitablematching_layout,null);
            viewHolder.imagUrl = (ImageView) convertView.findViewById(R.id.imagUrl);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.shadow = (RelativeLayout) convertView.findViewById(R.id.shadow);

            // The shadow helper runs only at inflation; recycled rows keep the result.
            ShadowView shadowView = new ShadowView(context,viewHolder.shadow);
            shadowView.getShadow();

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (CharacViewHolder) convertView.getTag();
        }
        // The "" prefix turns the image url into a String before ImageLoader receives it; a null
        // url becomes the text "null".
        ImageLoader.getInstance().displayImage(""+characteristicBean2s.get(position).getImgUrl(),viewHolder.imagUrl);
        viewHolder.name.setText(characteristicBean2s.get(position).getName());
        return convertView;
    }

    /**
     * Cached child views for one row, reused through the view tag.
     */
    class CharacViewHolder{
        ImageView imagUrl;
        TextView name;
        RelativeLayout shadow;
    }
}
