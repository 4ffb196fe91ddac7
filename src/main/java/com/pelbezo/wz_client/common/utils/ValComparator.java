/*
 * Orders strings by integer value, so "3" sorts before "10"; if o1 fails to parse, both count as 0
 * and compare equal.
 */
package com.pelbezo.wz_client.common.utils;

import java.util.Comparator;

public class ValComparator implements Comparator<String> {
    @Override
    public int compare(String o1, String o2) {
        int seq1 = 0 , seq2 = 0;
        try{
            seq1 = Integer.parseInt(o1);
            seq2 = Integer.parseInt(o2);
        }catch(Exception e){

        }
        return seq1 - seq2;
    }

}
