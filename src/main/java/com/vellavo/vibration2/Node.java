/*
 * Holds one character, an end flag, a frequency string and three child links (left, equal, right).
 * The links and frequency stay null until set.
 */
package com.vellavo.vibration2;

public class Node {

    private char data;
    private boolean isEnd = false;
    Node left = null;
    Node equal = null;
    Node right = null;
    private String frequency = null;

    public Node(char data) {
        this.data = data;
    }

    public void setData(char data) {
        this.data = data;
    }

    public char getData() {
        return data;
    }

    public void setIsEnd(boolean end) {
        isEnd = end;
    }

    public boolean getIsEnd() {
        return isEnd;
    }

    public void setLeft(Node left) {
        this.left = left;
    }

    public Node getLeft() {
        return left;
    }

    /**
     * Returns the child just stored, so a caller can set a link and step into it in one
     * expression.
     */
    public Node setEqual(Node equal) {
        this.equal = equal;
        return this.equal;
    }

    public Node getEqual() {
        return equal;
    }

    public void setRight(Node right) {
        this.right = right;
    }

    public Node getRight() {
        return right;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getFrequency() {
        return frequency;
    }

}
