package com.lanlaLin.hoardLord.scoring;

public class ScoreRecord
{
    /** the number of points awarded */
    public long score;

    /** the number of items collected */
    public long collected;

    /** the player's climbing height for this run */
    public double height;

    /** the name of the player that owns these stats */
    public String playerName;

    /** the date and time these scores were achieved */
    public long timeStamp;

    /** Constructs a new ScoreRecord object with the given values.
     *
     * @param playerName  the name of the player that owns these stats
     * @param score  the number of points awarded
     * @param collected  the number of items collected
     * @param height  the player's climbing height for this run
     * @param timeStamp  the date and time these scores were achieved (milliseconds from Jan 1, 1970)  */
    public ScoreRecord(String playerName, long score, long collected, double height, long timeStamp)
    {
        this.score = score;
        this.collected = collected;
        this.height = height;
        this.playerName = playerName;
        this.timeStamp = timeStamp;
    }

    /** Constructs a blank, uninitialized ScoreRecord object */
    public ScoreRecord()
    {
        super();
    }

    /** Creates a copy of the current scores represented by this ScoreRecord object. */
    public ScoreRecord copy()
    {
        return new ScoreRecord(playerName, score, collected, height, timeStamp);
    }

    /**
     * Groups digits with commas from the right, so 1234567 becomes "1,234,567". A comma never
     * comes first, because of the i > 0 check.
     */
    public String getFormattedScore()
    {
        String rawText;
        String newText = "";

        if (score < 1000)
        {
            newText = Long.toString(score);
        }
        else
        {
            rawText = Long.toString(score);

            int qty = rawText.length();
            int q = 0;
            for (int i = qty - 1; i > -1; i--)
            {
                q++;
                newText = rawText.charAt(i) + newText;
                if (q == 3 && i > 0)
                {
                    q = 0;
                    newText = "," + newText;
                }
            }
        }

        return newText;
    }
}
