/*
 * Pairs a password string with an int score. The one-argument constructor leaves score at 0 until
 * setScore changes it.
 */
package ad.virtualverse.cardmaster;

public class ScorePassword {
    public String password;
    public int score;

    public ScorePassword(String password,int score){
        this.password=password;
        this.score=score;
    }

    public ScorePassword(String password){
        this.password=password;
    }

    public void setScore(int value){
        this.score=value;
    }
}
