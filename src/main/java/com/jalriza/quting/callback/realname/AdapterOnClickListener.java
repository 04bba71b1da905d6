/*
 * Click callback that receives only the clicked item's position.
 */
package com.jalriza.quting.callback.realname;

public interface AdapterOnClickListener {
    void onClick(int position);
}
