/*
 * Shares three composable lambdas: the delete and cancel button contents read from
 * TextButtonContent, which FilterButtons uses, and a keyed wrapper around
 * TripDeleteDialogContent.content.
 */
package app.trips;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdas {
    public static final ComposableLambda firstLambda = (ComposableLambda) (Object) TextButtonContent.INSTANCE.getDELETE();
    public static final ComposableLambda secondLambda = (ComposableLambda) (Object) TextButtonContent.INSTANCE.getCANCEL();
    public static final ComposableLambda thirdLambda = ComposableLambdaKt.composableLambdaInstance(-587571971, false, TripDeleteDialogContent.content);
}
