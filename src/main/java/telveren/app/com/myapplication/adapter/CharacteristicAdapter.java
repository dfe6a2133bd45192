/*
 * Lists CharacteristicBean items as rows of a thumbnail and a title. Each row is inflated once,
 * the shadow helper is applied to its shadow container, and its views are cached in a
 * CharacViewHolder tag. Every bind then sets the title text and asks the shared ImageLoader to
 * load the thumbnail into the image view. notifyDateSet replaces the backing list and triggers a
 * redraw.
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
import telveren.app.com.myapplication.bean.CharacteristicBean;
import telveren.app.com.myapplication.tools.ShadowView;

public class CharacteristicAdapter extends BaseAdapter {
    /**
     * Read by index in every adapter method and replaced only through notifyDateSet.
     */
    private List<CharacteristicBean> characteristicBeens;
    private Context context;

    public CharacteristicAdapter(List<CharacteristicBean> characteristicBeens, Context context) {
        this.characteristicBeens = characteristicBeens;
        this.context = context;
    }

    public void notifyDateSet(List<CharacteristicBean> characteristicBeens){
        this.characteristicBeens = characteristicBeens;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return characteristicBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return characteristicBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CharacViewHolder viewHolder = null;

        if(convertView == null){
            viewHolder = new CharacViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.folkcultureada,null);
            viewHolder.imagUrl = (ImageView) convertView.findViewById(R.id.imagUrl);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.shadow = (RelativeLayout) convertView.findViewById(R.id.shadow);

            // The shadow helper runs only at inflation, so recycled rows are not processed again.
            ShadowView shadowView = new ShadowView(context,viewHolder.shadow);
            shadowView.getShadow();

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (CharacViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(characteristicBeens.get(position).getTitle());
        // The thumbnail goes to ImageLoader unchanged, without the "" prefix used by the other
        // adapters, so a null thumbnail reaches the loader as null.
        ImageLoader.getInstance().displayImage(characteristicBeens.get(position).getThumbnail(),viewHolder.imagUrl);
        return convertView;
    }

    /**
     * Holds the image, title and shadow container for one row, kept in the row's tag.
     */
    class CharacViewHolder{
        ImageView imagUrl;
        TextView name;
        RelativeLayout shadow;
    }
}
