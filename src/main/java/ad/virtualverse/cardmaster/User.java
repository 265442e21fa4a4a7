package ad.virtualverse.cardmaster;

/**
 * One entry of the top-player list: a name from the database's users and that user's stored
 * password and score.
 */
public class User {
    public String name;
    public String password;
    public int score;

    public User(String name, String password, int score) {
        this.name = name;
        this.password = password;
        this.score = score;
    }
}
