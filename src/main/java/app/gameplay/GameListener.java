/*
 * Receives a finished round's remaining lives and a signal for each lost life.
 */
package app.gameplay;

public interface GameListener {
void onScore(int lives);
void onGameOver();
}
