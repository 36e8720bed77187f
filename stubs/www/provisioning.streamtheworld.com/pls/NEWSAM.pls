File1=http://streams.example.org/news-am.mp3
