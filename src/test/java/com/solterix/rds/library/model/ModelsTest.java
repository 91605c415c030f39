/*
 * Checks the model classes: reading music log and dedica entries from JSON, building dates from
 * text fields, ordering favourites, and equality between single audio items of different
 * subclasses. Each test builds its objects directly or through Gson and asserts on their getters.
 */
package com.solterix.rds.library.model;

import static org.junit.Assert.*;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.GregorianCalendar;

import it.rds.rdsmiami.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void parsesMusicLogAndDedica() {
        // Unquoted names and single-quoted values are read by Gson's parser here.
        MusicLogDTO log = new Gson().fromJson("{music_log_title:'Canzone',"
                + "music_log_date:'2024-05-10',music_log_starttime:'21:05:00',music_log_endtime:'21:08:30',"
                + "tracking_lyrics_url:'t'}", MusicLogDTO.class);
        assertEquals("Canzone t", log.getMusic_log_title() + " " + log.getLyricsTrackingUrl());
        // Months are zero-based in GregorianCalendar, so 4 is May; the end date joins
        // music_log_date 2024-05-10 with music_log_endtime 21:08:30.
        assertEquals(new GregorianCalendar(2024, 4, 10, 21, 8, 30).getTime(), log.getEndDate());

        DedicaDTO dedica = new Gson().fromJson("{dedica_id:3,song_id:77,artist:'Tizio',song:'Canzone',"
                + "mp3:'s.mp3',img:'i.jpg',toread:'si'}", DedicaDTO.class);
        // The getters map song_id to the id, song to the name, artist, mp3 to the URL, img to the
        // image URL, and dedica_id 3 to the dedica id.
        assertEquals("77 Canzone Tizio s.mp3 i.jpg si 3", String.join(" ", dedica.getObjId(),
                dedica.getAudioName(), dedica.getAudioArtist(), dedica.getObjUrl(), dedica.getObjImageUrl(),
                dedica.getToRead(), "" + dedica.getDedicaId()));
    }

    @Test
    public void musicLogDatesAreNullOnBadText() {
        MusicLogDTO log = new MusicLogDTO();
        // A day/month/year date does not parse, so the start date is null rather than an
        // exception.
        log.setMusic_log_date("10/05/2024");
        log.setMusic_log_starttime("21:05:00");
        assertNull(log.getStartDate());
        log.setMusic_log_date("2024-05-10");
        assertEquals(new GregorianCalendar(2024, 4, 10, 21, 5, 0).getTime(), log.getStartDate());
        // No end time has been set, so the end date stays null.
        assertNull(log.getEndDate());
    }

    static FavouriteDTO fav(String artist, String title) {
        FavouriteDTO f = new FavouriteDTO();
        f.setSong_artist(artist);
        f.setSong_title(title);
        return f;
    }

    @Test
    public void favouritesOrderByArtistThenTitleNullsEqual() {
        // Artist decides first: Anna sorts before Bruno whatever the titles.
        assertTrue(fav("Anna", "Zeta").compareTo(fav("Bruno", "Alfa")) < 0);
        assertTrue(fav("Anna", "Zeta").compareTo(fav("Anna", "Alfa")) > 0);
        // A null artist, a null title or a null other favourite all compare as equal, giving 0.
        assertEquals(0, fav(null, "Alfa").compareTo(fav("Anna", "Zeta")));
        assertEquals(0, fav("Anna", null).compareTo(fav("Anna", "Alfa")));
        assertEquals(0, fav("Anna", "Alfa").compareTo(null));
    }

    @Test
    public void singleAudioEqualsAcrossSubclassesAndNullIds() {
        PodcastItemDTO podcast = new PodcastItemDTO();
        podcast.setPost_id("ab");
        SingleAudioDTO same = new SingleAudioDTO();
        same.setObjId("AB");
        same.setObjType(SingleAudioDTO.AudioType.PODCAST_ITEM.ordinal());
        // A podcast with post id "ab" equals a single audio with id "AB" and the podcast type, in
        // both directions, so the id compares without case and the type must match.
        assertTrue(same.equals(podcast) && podcast.equals(same));

        DedicaDTO dedica = new DedicaDTO();
        same.setObjId("0");
        same.setObjType(SingleAudioDTO.AudioType.SINGLEAUDIO_DEDICA.ordinal());
        // A new dedica, with nothing set, equals a dedica-typed audio with id "0".
        assertTrue(dedica.equals(same));
        assertFalse(dedica.equals(podcast) || podcast.equals(null));

        PodcastItemDTO noId = new PodcastItemDTO();
        // Without an id a podcast is not even equal to itself; normalize() is what makes it so.
        assertFalse(noId.equals(noId));
        noId.normalize();
        assertTrue(noId.equals(noId));
    }
}
