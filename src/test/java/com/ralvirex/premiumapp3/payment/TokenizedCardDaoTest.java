package com.ralvirex.premiumapp3.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;
import com.lanvatra.android.db.dao.TokenizedCardDao_Impl;
import com.lanvatra.android.db.entity.TokenizedCardEntity;
import com.lanvatra.android.model.CardNetwork;
import com.lanvatra.android.ui.editcard.CardPattern;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Nothing in the app opens the card SDK's database, so the DAO runs here over an in-memory Room database with its table. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class TokenizedCardDaoTest {
    /**
     * A Room database written by hand around the one table the DAO uses; the CREATE TABLE columns
     * must match what TokenizedCardDao_Impl reads and writes.
     */
    static class CardDatabase extends RoomDatabase {
        @Override
        protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
            return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).callback(new SupportSQLiteOpenHelper.Callback(1) {
                @Override
                public void onCreate(SupportSQLiteDatabase db) {
                    db.execSQL("CREATE TABLE tokenized_card (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, pattern TEXT, token TEXT, isDefault INTEGER NOT NULL, "
                            + "title TEXT, expireDate TEXT, ending TEXT, network TEXT, timestamp INTEGER NOT NULL, isLastUsed INTEGER NOT NULL)");
                }

                @Override
                public void onOpen(SupportSQLiteDatabase db) {
                    // Room's DAO queries go through mDatabase and the invalidation tracker, so
                    // both are set as soon as the database opens.
                    mDatabase = db;
                    internalInitInvalidationTracker(db);
                }

                @Override
                public void onUpgrade(SupportSQLiteDatabase db, int from, int to) {}
            }).build());
        }

        @Override
        protected InvalidationTracker createInvalidationTracker() {
            // The tracker is given the DAO's one table by name.
            return new InvalidationTracker(this, "tokenized_card");
        }

        @Override
        public void clearAllTables() {}
    }

    /**
     * Runs one DAO suspend function to its end on this thread; the lambda passes on the
     * continuation the function takes as its last argument.
     */
    private static <T> T await(Function1<Continuation<? super T>, Object> call) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> call.invoke(continuation));
    }

    private static TokenizedCardEntity card(int id, String ending, boolean isDefault, long time) {
        return new TokenizedCardEntity(id, CardPattern.BLUE, "tok-" + ending, isDefault, "Card", "12/29", ending, CardNetwork.VISA, new Date(time), false);
    }

    @Test
    public void cardsAreStoredReadReplacedAndDeleted() throws InterruptedException {
        CardDatabase db = new CardDatabase();
        // A null name gives an in-memory database, new for each test run.
        db.init(new DatabaseConfiguration(RuntimeEnvironment.getApplication(), null, new FrameworkSQLiteOpenHelperFactory(), new RoomDatabase.MigrationContainer(),
                null, false, RoomDatabase.JournalMode.TRUNCATE, Executors.newSingleThreadExecutor(), false, null));
        TokenizedCardDao_Impl dao = new TokenizedCardDao_Impl(db);
        // An id of 0 leaves the id to AUTOINCREMENT, so 4444 gets 1 and 3436 gets 2.
        await(c -> dao.insert(card(0, "4444", true, 2000), c));
        await(c -> dao.insert(card(0, "3436", false, 1000), c));
        List<TokenizedCardEntity> cards = await(c -> dao.getAllSortedByDateAdded(c));
        // Sorted by date added, 3436 (time 1000) comes first although inserted second.
        assertEquals("3436", cards.get(0).getEnding());
        assertEquals(card(1, "4444", true, 2000), cards.get(1));
        // Inserting id 1 again must replace the row, not fail.
        await(c -> dao.insert(card(1, "1111", true, 3000), c));
        await(c -> dao.updateAllIsDefaultToFalse(c));
        assertEquals(card(1, "1111", false, 3000), await(c -> dao.getWithId(1, c)));
        await(c -> dao.deleteWithId(1, c));
        assertNull(await(c -> dao.getWithId(1, c)));
        List<TokenizedCardEntity> left = await(c -> dao.getAllSortedByDateAdded(c));
        assertEquals(1, left.size());
        db.close();
    }
}
