/*
 * Doubly linked node; the constructor links the new node after the given one, or starts a list
 * when given null.
 */
package com.tencent.dreamreader.modules.filedownload.task;

public class RedirectNode {
    public int code;
    public String name;
    public RedirectNode next;
    public RedirectNode prev;
    public String value;

    public RedirectNode(RedirectNode lastNode) {
        this.prev = lastNode;
        if (lastNode != null) {
            lastNode.next = this;
        }
    }
}
