/*
 * Fills a row for each BookModel with a cover image from a bundled resource, plus the book's name,
 * author and description.
 */
package com.dalmevel.gycloud.adapter.index.dsl;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.index.dsl.BookModel;

import java.util.List;

public class BookMoreListAdapter extends CommonAdapter<BookModel> {

    public BookMoreListAdapter(Context context, int layoutId, List<BookModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, BookModel bookModel, int position) {
        ((SimpleDraweeView)holder.getView(R.id.book_sdv)).setImageURI(Uri.parse("res://"+ mContext.getPackageName() + "/"+bookModel.getImgRes()));
        holder.setText(R.id.book_title,bookModel.getName());
        holder.setText(R.id.book_author,bookModel.getAuthor());
        holder.setText(R.id.book_desc,bookModel.getDesc());
    }
}
