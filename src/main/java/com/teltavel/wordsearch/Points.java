/*
 * Holds a mutable integer x, y pair, defaulting to (0, 0), compared by value through equal and
 * not_equal, with a readable toString.
 */
package com.teltavel.wordsearch;

class Points {
    public int x;
    public int y;
    Points (){
        x=0;
        y=0;
    }
    Points(int x1 , int y1){
        x=x1;
        y=y1;
    }

    boolean equal( Points rhs )
    {
        return (x == rhs.x && y == rhs.y);
    }

    boolean not_equal( Points rhs )
    {
        return (x != rhs.x || y != rhs.y);
    }

    public String toString()
    {
        return "(X="+x+",Y="+y+")";
    }
};
