/*
 * Orders score records for the score ranking: higher score first, then more items collected, then
 * greater height, then the later time stamp. A negative result places o1 ahead, and a null o2 puts
 * o1 first.
 */
package com.lanlaLin.hoardLord.scoring;

import java.util.Comparator;

public class ScoreRecordScoreComparator implements Comparator<ScoreRecord>
{

    /**
     * Compare two {@link ScoreRecord} objects by their {@link ScoreRecord#score}, descending.
     */
    @Override
    public int compare(ScoreRecord o1, ScoreRecord o2)
    {
        // Stays -1 unless a branch finds o2 ahead or both arguments are the same object.
        int result = -1;

        if (o2 != null)
        {
            if (o2 == o1) result = 0;
            else if (o1.score <= o2.score)
            {
                if (o2.score > o1.score) result = 1;
                else if (o1.collected <= o2.collected)
                {
                    if (o2.collected > o1.collected) result = 1;
                    else if (!(o1.height > o2.height))
                    {
                        if (o2.height > o1.height) result = 1;
                        else if (o1.timeStamp <= o2.timeStamp) result = 1;
                    }
                }
            }
        }

        return result;
    }

}
