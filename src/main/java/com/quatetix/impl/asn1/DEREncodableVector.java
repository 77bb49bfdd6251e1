/*
 * Keeps DEREncodable values in the order added, in a java.util.Vector that add, get and size use
 * directly.
 */
package com.quatetix.impl.asn1;

import java.util.Vector;

/**
 * A growable array of DEREncodable.
 */
public class DEREncodableVector
{
    private Vector<DEREncodable> v = new Vector<DEREncodable>();

    public void add(
        DEREncodable obj)
    {
        v.addElement(obj);
    }

    public DEREncodable get(
        int i)
    {
        return v.elementAt(i);
    }

    public int size()
    {
        return v.size();
    }
}
