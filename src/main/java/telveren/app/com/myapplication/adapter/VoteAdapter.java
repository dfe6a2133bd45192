/*
 * Lists vote entries, each showing its total vote count, author, work name and the first image of
 * the work. Image URLs arrive as one comma-separated string; the row shows the first one. Tapping
 * the image starts VoteNextActivity for a result with request code 0x111, passing every URL plus
 * the entry's id, description, author and vote count. Tapping the vote button only posts an empty
 * message whose what is the row position, so any further vote handling is left to the Handler.
 */
package telveren.app.com.myapplication.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.VoteNextActivity;
import telveren.app.com.myapplication.bean.VoteBean;
import telveren.app.com.myapplication.tools.ShadowView;

public class VoteAdapter extends BaseAdapter {

    private List<VoteBean> voteBeens;

    private Activity context;

    /**
     * Receives vote taps; the message carries nothing but the position in what.
     */
    private Handler handler;

    public VoteAdapter(List<VoteBean> voteBeens , Activity context,Handler handler){
        this.voteBeens = voteBeens;
        this.context = context;
        this.handler = handler;
    }

    public void notifyDateSet(List<VoteBean> voteBeens){
        this.voteBeens = voteBeens;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return voteBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return voteBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.vote_adapter_layout,null);
            viewHolder.votes = (TextView) convertView.findViewById(R.id.votes);
            viewHolder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
            viewHolder.author = (TextView)convertView.findViewById(R.id.author);
            viewHolder.name = (TextView)convertView.findViewById(R.id.name);
            viewHolder.vote = (Button)convertView.findViewById(R.id.vote);
            viewHolder.shadow = (LinearLayout)convertView.findViewById(R.id.shadow);
            ShadowView shadowScr=new ShadowView(context,viewHolder.shadow);
            shadowScr.getShadow();
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.votes.setText("总票数: "+voteBeens.get(position).getVoteNum());
        // The author line is written only when the entry has a member.
        if (voteBeens.get(position).getMember() != null){
            viewHolder.author.setText("作者: "+voteBeens.get(position).getMember().getName());
        }
        viewHolder.name.setText(voteBeens.get(position).getWorksName());
        if (voteBeens.get(position).getWorksUrl() != null) {
            // Splitting a URL string with no comma yields one element, so split[0] is the whole
            // string; for "a,b" it is "a".
            String[] split = voteBeens.get(position).getWorksUrl().split(",");
            ImageLoader.getInstance().displayImage(split[0], viewHolder.imageView);
        }
        viewHolder.imageView.setOnClickListener(new Onclick(position));
        viewHolder.vote.setOnClickListener(new Onclick(position));
        return convertView;
    }

    class ViewHolder{
        TextView votes , author , name;
        ImageView imageView;
        Button vote;
        LinearLayout shadow;
    }

    class Onclick implements View.OnClickListener {
        private int position;
        public Onclick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.imageView:
                    Intent intent = new Intent(context, VoteNextActivity.class);
                    // A null URL string becomes an empty string, so the extra is then a
                    // one-element array holding that empty string.
                    String worksUrl = "";
                    if (voteBeens.get(position).getWorksUrl() != null){
                        worksUrl = voteBeens.get(position).getWorksUrl();
                    }
                    String[] split;
                    // For example "a,b,c" gives three URLs, while a string with no comma is
                    // wrapped as a single-element array.
                    if (worksUrl.contains(",")){
                        split = worksUrl.split(",");
                    }else{
                        split = new String[]{worksUrl};
                    }
                    intent.putExtra("image_urls",split);
                    intent.putExtra("enroID",voteBeens.get(position).getId());
                    intent.putExtra("worksDepict",voteBeens.get(position).getWorksDepict());
                    if (voteBeens.get(position).getMember() != null){
                        intent.putExtra("auther",voteBeens.get(position).getMember().getName());
                    }
                    intent.putExtra("voteNum",voteBeens.get(position).getVoteNum());
                    // Started for a result, so the calling activity receives the outcome in
                    // onActivityResult under request code 0x111; the field's Activity type is what
                    // makes this call available.
                    context.startActivityForResult(intent, 0x111);
                    break;

                case R.id.vote:
                    // The position becomes the message's what, so the handler tells rows apart by
                    // what alone.
                    handler.sendEmptyMessage(position);
                    break;
            }
        }
    }
}
