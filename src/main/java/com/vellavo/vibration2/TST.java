/*
 * Stores strings in a ternary search tree: each node holds one character, its left and right
 * children hold smaller and larger characters at the same position, and its middle child continues
 * the word. The node of a word's last character is flagged as an end and carries that word's
 * frequency as a string. Insert rebuilds links recursively from root, while search and the prefix
 * queries walk iteratively from a node the caller passes, with depth 0. The prefix queries refill
 * the shared static withPrefix list through the recursive collectors.
 */
package com.vellavo.vibration2;

import java.util.ArrayList;
import java.util.List;

public class TST {

    /**
     * Static, so all trees share it; each prefix query assigns a fresh list, so it holds only the
     * latest result.
     */
    static List<String> withPrefix = new ArrayList<>();

    private Node root;

    public TST()
    {
        this.root = null;
    }
    public TST(Node root)
    {
        this.root = root;
    }


    public Node getRoot() {
        return root;
    }


    public void setRoot(Node root) {
        this.root = root;
    }



    public void insert(String newData, String freq)
    {
        // insert new data
        this.root = this.insert(this.root, newData, freq,0);
    }


    /**
     * An empty string adds nothing and returns the subtree as it was. New nodes are created only
     * along the path the string needs.
     */
    private Node insert(Node t, String newData, String freq, int depth) {

        // Example: inserting "ab" into an empty tree creates 'a' here and recurses on its middle
        // child with depth 1. There it creates 'b' and, as 'b' is the last character, flags it as
        // an end with freq. Inserting a word again just overwrites its frequency.
        if (newData.length() <= depth) return t;
        // create a new node for the current character
        if (t == null) {
            t = new Node(newData.charAt(depth));
            // add frequency
            if (depth + 1 == newData.length()) {
                t.setIsEnd(true);
                t.setFrequency(freq);
                return t;
            }
        }

        // Insert to left
        if (newData.charAt(depth) < t.getData()) {
            // insert to left
            t.setLeft(insert(t.getLeft(), newData, freq, depth));

        }
        // insert to right
        else if (newData.charAt(depth) > t.getData()) {
            // insert to right
            t.setRight(insert(t.getRight(), newData, freq, depth));
        } else {
            if (depth + 1 < newData.length()) {
                // insert to middle
                t.setEqual(insert(t.getEqual(), newData, freq, depth + 1));
            } else {
                // add frequency
                t.setIsEnd(true);
                t.setFrequency(freq);
            }
        }
        return t;

    }

    /**
     * Returns the frequency of key, or null when the path runs out or the last character's node is
     * not an end. With increment the stored value is parsed, raised by one and written back first,
     * so "4" returns "5"; a non-numeric value makes parseInt throw.
     */
    public String search (Node node, String key, int depth, boolean increment) { // depth should start from 0
        while (node != null && depth < key.length()) {
            if (key.charAt(depth) < node.getData()) {
                node = node.getLeft();
            } else if (key.charAt(depth) > node.getData()) {
                node = node.getRight();
            } else {
                // if reach the end
                if ((node.getIsEnd()) && depth == key.length() - 1) {
                    if (increment) {
                        node.setFrequency(Integer.toString(Integer.parseInt(node.getFrequency()) + 1));
                    }
                    return node.getFrequency();
                }
                depth++;
                node = node.getEqual();
            }
        }
        return null;
    }

    /**
     * Returns false when key's path is missing. Otherwise it collects the words below the middle
     * child of key's last node, so key itself is never listed even when stored.
     */
    public boolean allWithPrefix (Node node, String key, int depth) { // depth should start from 0
        withPrefix = new ArrayList<String>();
        while (node != null && depth < key.length()) {
            if (key.charAt(depth) < node.getData()) {
                node = node.getLeft();
            } else if (key.charAt(depth) > node.getData()) {
                node = node.getRight();
            } else {
                node.getIsEnd();
                // if reach the end
                if (depth == key.length() - 1) {
                    System.out.println("putka");
                    withPrefix = insertString(withPrefix, node.getEqual(), key);
                    return true;
                }
                depth++;
                node = node.getEqual();
            }
        }
        return false;
    }

    /**
     * Visits the node, then left, right and middle. Left and right siblings keep the same prefix
     * because they are alternatives for one position; only the middle step appends this node's
     * character. Example: prefix "ca" with an end node 't' adds "cat".
     */
    public List<String> insertString(List<String> li, Node node, String prefix) {
        if (node == null) {
            return li;
        }
        if (node.getIsEnd()) {
            li.add(prefix + node.getData());
        }
        if (node.getLeft() != null) {
            insertString(li, node.getLeft(), prefix);
        }
        if (node.getRight() != null) {
            insertString(li, node.getRight(), prefix);
        }
        if (node.getEqual() != null) {
            insertString(li, node.getEqual(), prefix + node.getData());
        }
        return li;
    }



    /**
     * Like allWithPrefix but returns the list, or null when key is missing, and each entry is the
     * word, a space and its frequency, e.g. "cat 3".
     */
    public List<String> freqAllWithPrefix (Node node, String key, int depth) { // depth should start from 0
        withPrefix = new ArrayList<String>();
        while (node != null && depth < key.length()) {
            if (key.charAt(depth) < node.getData()) {
                node = node.getLeft();
            } else if (key.charAt(depth) > node.getData()) {
                node = node.getRight();
            } else {
                node.getIsEnd();
                // if reach the end
                if (depth == key.length() - 1) {
                    withPrefix = insertStringFreq(withPrefix, node.getEqual(), key);
                    return withPrefix;
                }
                depth++;
                node = node.getEqual();
            }
        }
        return null;
    }


    public List<String> insertStringFreq(List<String> li, Node node, String prefix) {
        if (node == null) {
            return li;
        }
        if (node.getIsEnd()) {
            li.add(prefix +  node.getData() + " " + node.getFrequency());
        }
        if (node.getLeft() != null) {
            insertStringFreq(li, node.getLeft(), prefix);
        }
        if (node.getRight() != null) {
            insertStringFreq(li, node.getRight(), prefix);
        }
        if (node.getEqual() != null) {
            insertStringFreq(li, node.getEqual(), prefix + node.getData());
        }
        return li;
    }

    public Node delete (Node node, int val) {
        return node;
    }

}
